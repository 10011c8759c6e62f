/*
 * Renders the tag bar row, which is either a horizontal list of tag cards or, once a tag is
 * selected, a single chip with that tag's title. refreshState picks between the two from the
 * IsSelectedComponent marker inside the ListComponent. The holder sits between TagsAdapter and the
 * outer listener, so tag clicks pass through onComponentClick, and the chip's clear click is sent
 * straight outward.
 */
package com.elberex.core.view.adapters.tags

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.utils.CoreStringProvider
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.tags.TagGroupAdapter.Companion.OnClearTagClick
import com.elberex.core.view.adapters.tags.TagGroupAdapter.Companion.OnTagClick

/**
 * [ComponentHolder] для плашки с тэгами.
 */
class TagListComponentHolder(
    view: View,
    val listener: OnComponentClickListener,
    val horizontalScrollListener: HorizontalScrollListener?,
    val config: TagConfig
) : ComponentHolder(view), OnComponentClickListener {

    /**
     * Resolved lazily, the first time a "more" card is built.
     */
    private val stringProvider: CoreStringProvider by lazy {
        BaseApp.getApplication().assembly
            .getInstance(CoreStringProvider::class.java)
    }

    private val listView = view.findViewById<RecyclerView>(R.id.tags_list)
    private val selectedTagView = view.findViewById<View>(R.id.selected_tag)
    private val selectedTagLabel = view.findViewById<TextView>(R.id.selected)
    private val adapter = TagsAdapter(this)
    private val hapticsService: HapticsService = BaseApp.getApplication().assembly
        .getInstance(HapticsService::class.java)

    init {
        listView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        listView.adapter = adapter
        // Horizontal scrolling of the inner list is reported to the optional listener.
        horizontalScrollListener?.let(listView::addOnScrollListener)

        selectedTagView.setOnClickListener {
            adapter.setSelected(null)
            hapticsService.trigger(it)
            // The clear click reports the whole group data, not a single tag.
            listener.onComponentClick(actualData, OnClearTagClick)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        val items = actualData.get<ListComponent>()?.items.orEmpty()
        val selectedTag = items.find { IsSelectedComponent in it }
        if (selectedTag != null) {
            selectedTagLabel.text = selectedTag.get<TitleComponent>()?.title
            selectedTagView.visibility = View.VISIBLE

            adapter.setSelected(selectedTag)
            // The inner list is emptied so that only the chip is shown.
            adapter.setItems(listOf())
        } else {
            adapter.setSelected(null)
            selectedTagLabel.text = null
            selectedTagView.visibility = View.GONE

            var index = config.showMoreMinCount
            // With showMoreMinCount 5 and 8 tags, the first 4 tags plus one "more" card give 5
            // cards, while exactly 5 tags are all shown unchanged.
            if (config.showMoreTag && items.count() > index) {
                val newItems = items.take(index - 1).toMutableList()
                newItems += kotlin.run {
                    ComponentData {
                        +TitleComponent(stringProvider.tagsMoreString)
                        +IsMoreComponent
                    }
                }
                adapter.setItems(newItems)
            } else
                adapter.setItems(items)
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            OnTagClick -> {
                // The selection is handed to TagsAdapter before the group adapter rebinds the row.
                adapter.setSelected(item)
            }
        }
        // Every click is forwarded after the local selection update, including OnTagMoreClick from
        // the synthetic card.
        listener.onComponentClick(item, argument)
    }

}
