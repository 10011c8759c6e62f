/*
 * Builds the view holders for a dialog's component list, choosing each row's layout from the type
 * id stored on the item. getItemViewType reads a TypeIdComponent from the item's data, and
 * onCreateViewHolder turns that id into a title row, a text-button row or an empty row. The click
 * listener given to the constructor reaches only the text-button holders.
 */
package com.elberex.core.dialogs

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.EmptyComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.adapters.component_holders.TextBtnHolder
import com.elberex.core.view.adapters.component_holders.TitleHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class CommonDialogAdapter(
        private val clickListener: OnComponentClickListener
) : ComponentAdapter() {

    companion object {

        /**
         * These are the values a TypeIdComponent's typeId must hold to pick a row layout; any
         * other id gets the empty row.
         */
        const val TYPE_TITLE = 0
        const val TYPE_TEXT_BTN = 1
    }

    /**
     * Every branch casts to the shared holder type with an unchecked cast. An unknown type
     * inflates item_empty, so an unexpected id shows a blank row instead of reaching a missing
     * branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, type: Int, presenter: Presenter<*, *, *, *>?): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return when (type) {
            TYPE_TITLE -> TitleHolder(inflateView(parent, R.layout.item_dialog_title)) as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
            TYPE_TEXT_BTN -> TextBtnHolder(inflateView(parent, R.layout.item_dialog_text_btn), clickListener) as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
            else -> EmptyComponentHolder(inflateView(parent, R.layout.item_empty)) as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
        }
    }

    /**
     * If an item has no TypeIdComponent, it falls back to TYPE_TITLE (0). For example, typeId 1
     * gives a TextBtnHolder, and typeId 5 reaches the else branch and gets an empty holder.
     */
    override fun getItemViewType(position: Int): Int = (getItem(position).data.get(TypeIdComponent::class.java) as? TypeIdComponent)?.typeId ?: TYPE_TITLE
}
