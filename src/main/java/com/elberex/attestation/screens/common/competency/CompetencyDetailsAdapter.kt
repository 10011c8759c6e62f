/*
 * Feeds competency results into a list, making one CompetencyResultViewHolder per row from
 * item_competency_result. The rows read their items from an internal list that setItems replaces
 * as a whole.
 */
package com.elberex.attestation.screens.common.competency

import android.view.View
import android.view.ViewGroup
import com.elberex.attestation.R
import com.elberex.screens.types.base.presenter.Presenter

class CompetencyDetailsAdapter (presenter: Presenter<*, *, *, *>,
                                private val itemClickListener: (() -> Unit)? = null
) :
    com.elberex.screens.android.screen.list.ListAdapter<Presenter<*, *, *, *>, CompetencyResultItem, CompetencyResultViewHolder>(
            presenter) {

    private val items = ArrayList<CompetencyResultItem>()

    override fun onCreateViewHolder(
            parent: ViewGroup,
            type: Int,
            presenter: Presenter<*, *, *, *>
    ): CompetencyResultViewHolder {
        val view: View = inflateView(parent, R.layout.item_competency_result)
        // The callback is bound to the whole row and receives no position, so every row triggers
        // the same action. With no listener, no click handler is set here.
        itemClickListener?.let{ callback -> view.setOnClickListener { callback.invoke() } }
        return CompetencyResultViewHolder(
                view,
                presenter
        )
    }

    override fun getItem(position: Int): CompetencyResultItem {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Copies the given list, so later changes to it do not reach the adapter, then redraws every
     * row.
     */
    fun setItems(best: List<CompetencyResultItem>) {
        items.clear()
        items.addAll(best)
        notifyDataSetChanged()
    }
}
