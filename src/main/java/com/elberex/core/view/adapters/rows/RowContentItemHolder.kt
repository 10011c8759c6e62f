/*
 * View holder for a list-style material item. Taps on the whole item view are reported to the
 * presenter along with the bound row, and binding draws that row into a
 * MaterialListItemComponentView.
 */
package com.elberex.core.view.adapters.rows

import android.view.View

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.view.MaterialListItemComponentView
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class RowContentItemHolder<P>(
        itemView: View,
        presenter: P,
        val isTablet: Boolean
) : ScreenViewHolder<ComponentData, P>(itemView, presenter) where P : Presenter<*, *, *, *>, P : RowClickListener, P : ChipListener {

    init {
        itemView.setOnClickListener {
            presenter.onComponentClick(actualData)
        }
    }

    override fun refreshState(contentData: ComponentData) {
        var materialView = itemView.findViewById<MaterialListItemComponentView>(R.id.material_view)
        materialView.setMaterial(actualData)
    }
}
