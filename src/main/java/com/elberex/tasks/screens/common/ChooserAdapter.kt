package com.elberex.tasks.screens.common

import android.view.ViewGroup
import com.elberex.commonresources.views.ElberexCheckBox
import com.elberex.commonresources.views.ElberexRadioButton
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.R
import com.elberex.viewdsl.frame

/**
 * This adapter can show a lot of components in expandable list and has
 * control of select components with different behavior depending on
 * the select type parameter
 */
class ChooserAdapter(val type: Int, listenerComponents: () -> Unit = {},
                     // Confirm that adapter should use expandable list
                     private val isExpandable: Boolean = false,
                     // Minimum visible items with expandable list
                     private val minVisible: Int = 3,
                     // Callback to listen expand/collapse changes
                     private var expandListener: ((isExpand: Boolean) -> Unit)? = null)  : ComponentAdapter() {

    private val listenerChangeSelected: (actualData: ComponentData) -> Unit = { data ->
        when {
            // In any single-choice mode, every checked item is cleared first, so at most one item
            // stays checked after the new one is marked.
            type != TYPE_MULTIPLE_CHOICE -> { // For any type but multiplechoice we should unselect previous selected item
                // Unselect previous selected item
                items.forEach {
                    if ((it.data[IsCheckedComponent::class.java] as? IsCheckedComponent) is IsCheckedComponent) {
                        // This clears the item that was just tapped too when it was already
                        // checked, and it is re-checked just below.
                        it -= IsCheckedComponent
                        refreshItem(it)
                    }
                }

                // Select new item
                items.firstOrNull { item -> item == data }?.let { item ->
                    with(item) { +IsCheckedComponent }
                    refreshItem(item)
                }
                // This runs after all refreshes, so the callback sees the final selection.
                listenerComponents()
            }

            else -> {
                // Select item
                notifyItemChanged(data)
                // In multiple choice, the view holder has already added or removed
                // IsCheckedComponent, so only a redraw is needed here.
                listenerComponents()
            }
        }
    }

    // Cache all items for expandable list
    private val cacheItems = mutableListOf<ComponentData>()

    // Flag to expand list
    var isExpand: Boolean = false

    override fun setItems(items: List<ComponentData>) {
        // Only the first minVisible items are shown while collapsed, and the full list is kept in
        // cacheItems for toggleExpand. For example, with 5 items and minVisible 3, items 0..2 are
        // shown.
        val chunk = if (isExpandable) {
            cacheItems.clear()
            cacheItems.addAll(items)
            // The listener gets the current state on every new list, not only on toggles.
            expandListener?.invoke(isExpand)
            if (isExpand) {
                // Get all items
               cacheItems
            } else {
                // Get first minVisible items
                cacheItems.take(minVisible)
            }
        } else items
        super.setItems(chunk)
    }

    /**
     * Expand/collapse list and refresh items on UI.
     * Also invoke expandListener to call callback of expand/collapse.
     */
    fun toggleExpand() {
        isExpand = !isExpand
        if (isExpand){
            // This takes the tail beyond the visible head. The start is capped at the cache size,
            // so a short list adds nothing.
            val start = minVisible.coerceAtMost(cacheItems.size)
            items.addAll(cacheItems.subList(start, cacheItems.size))
            // For example, with 5 cached items and minVisible 3, 2 rows are inserted starting at
            // position 3.
            notifyItemRangeInserted(start, cacheItems.size - start)
        } else {
            // The count is taken before removal, because items shrinks as rows are removed.
            val count = items.size - minVisible
            // This keeps indices 0..minVisible-1. indexOf finds the first equal item, so equal
            // duplicates share an index.
            items.removeAll { items.indexOf(it) > minVisible - 1 }
            notifyItemRangeRemoved(minVisible, count)
        }
        expandListener?.invoke(isExpand)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // TYPE_ONE_CHOICE gets radio buttons, and every other type gets checkboxes. The view id
        // must match the one each holder looks up.
        return if (this.type == TYPE_ONE_CHOICE) RadiobuttonViewHolder(parent.frame().apply {
            addView(ElberexRadioButton(context).apply { id = R.id.radiobutton })
        }, listenerChangeSelected)
        else CheckboxViewHolder(parent.frame().apply {
            addView(ElberexCheckBox(context).apply { id = R.id.checkbox })
        }, listenerChangeSelected)
    }

    companion object {
        /**
         * Flag of onechoice select type
         */
        const val TYPE_ONE_CHOICE = 0

        /**
         * Flag of multiplechoice select type
         */
        const val TYPE_MULTIPLE_CHOICE = 1
    }

}
