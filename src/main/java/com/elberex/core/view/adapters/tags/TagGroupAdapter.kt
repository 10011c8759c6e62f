/*
 * Shows a whole tag list as one row of an outer list and routes the clicks that come up from that
 * row. setItems packs the tags into a single ListComponent item, and TagListComponentHolder
 * unpacks it. This adapter is that holder's click listener, so tag, "more" and clear clicks all
 * pass through onComponentClick, which rebinds the row when needed and then forwards each click
 * outward.
 */
package com.elberex.core.view.adapters.tags

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Адаптер, показывающий группу тэгов одним элементом.
 */
class TagGroupAdapter(
    private val config: TagConfig = TagConfig(),
    private val listener: OnComponentClickListener,
    private val horizontalScrollListener: HorizontalScrollListener? = null,
) : ComponentAdapter(), OnComponentClickListener {

    companion object {
        /**
         * Колбэк на нажатие кнопки "сбросить".
         */
        const val OnClearTagClick = "tag_clear_click"

        /**
         * Колбэк на нажатие на тэг.
         */
        const val OnTagClick = "tag_click"

        /**
         * Колбэк нажатие на "ещё".
         */
        const val OnTagMoreClick = "tag_more_click"
    }

    init {
        setHasStableIds(true)
    }

    /**
     * Непустой список тэгов оборачивается в один элемент-группу.
     */
    override fun setItems(items: List<ComponentData>) {
        // An empty list gives no row, so the bar disappears, while three tags give one row that
        // holds all three.
        val newItems = if (items.isEmpty()) listOf() else listOf(ComponentData { +ListComponent(items) })
        super.setItems(newItems)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view = inflateView(parent, R.layout.item_tag_group)

        return TagListComponentHolder(view, this, horizontalScrollListener, config)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            OnTagMoreClick -> {
                // The single group's ListComponent holds the full tag list, not the truncated one
                // shown on screen, and with no router nothing opens.
                items.firstOrNull()
                    ?.get<ListComponent>()
                    ?.items
                    ?.let {
                        config.router?.startTagsScreen(
                            title = config.moreScreenTitle,
                            items = it
                        ) {
                            // Marking the returned tag selected and rebinding makes refreshState
                            // show that tag in the selected chip.
                            it += IsSelectedComponent
                            notifyDataSetChanged()
                            listener.onComponentClick(it, OnTagClick)
                        }
                    }
            }
            OnTagClick,
            OnClearTagClick -> {
                notifyDataSetChanged()
            }
        }
        listener.onComponentClick(item, argument)
    }

    /**
     * One constant id is enough because the adapter never holds more than one row.
     */
    override fun getItemId(position: Int) = 0L

}
