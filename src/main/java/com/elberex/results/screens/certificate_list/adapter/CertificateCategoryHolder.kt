/*
 * Shows a category header row with its name and a button labelled roll up or expand, depending on
 * the current state. Clicking the button reports the row's adapter position and expanded state to
 * the listener, and canExpand hides the button when expanding is not allowed.
 */
package com.elberex.results.screens.certificate_list.adapter

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.elberex.core.data.CertificateCategory
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.results.R

class CertificateCategoryHolder(
    itemView: View,
    val clickListener: OnCategoryClickListener,
) : ExpandableViewHolder<EmptyPresenter>(itemView, EmptyPresenter()) {
    private var title: TextView = itemView.findViewById(R.id.title)
    private var expand: TextView = itemView.findViewById(R.id.expand)

    override fun refreshState(actualData: Any?) {
        expand.setText(if (isExpanded) R.string.common_roll_up_button else R.string.common_expand_button)
        if(actualData is CertificateCategory) {
            title.text = actualData.categoryName
            // The position and expanded state are read when the click happens, not when the row is
            // bound.
            expand.setOnClickListener { clickListener.onCategoryClick(absoluteAdapterPosition, isExpanded) }
        }
    }

    override fun canExpand(can: Boolean) {
      expand.isVisible = can
        super.canExpand(can)
    }
}
