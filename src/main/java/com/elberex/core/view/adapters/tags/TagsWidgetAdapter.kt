/*
 * Shows a horizontal strip of tags as at most one item of an outer list. setItems turns the
 * TagModel list into up to eight Tag entries and notifies position 0. A full bind passes the whole
 * list and the current selection to the holder, which feeds a nested adapter backed by
 * AsyncListDiffer. selectTags stores the selection and sends it as a SelectTagPayload, so the
 * holder only switches between the strip and the selected-tag chip without resubmitting the list.
 */
package com.elberex.core.view.adapters.tags

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.R
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.tags.data.TagModel

class TagsWidgetAdapter(
    private val onTagClick: (TagModel?) -> Unit,
    private val onTagMoreClick: () -> Unit,
    private val horizontalScrollListener: HorizontalScrollListener? = null,
    private val stableId: Long = 0L,
) : RecyclerView.Adapter<TagsWidgetAdapter.TagsHorizontalHolder>() {

    /**
     * More takes the last visible slot when there are more than eight tags; Name wraps one
     * TagModel.
     */
    sealed class Tag {
        object More : Tag()
        data class Name(val tag: TagModel) : Tag()
    }

    private val items: ArrayList<Tag> = ArrayList()

    /**
     * Replaced as a whole by selectTags; the holder reads only its first element.
     */
    private val selectedTag: ArrayList<Tag> = ArrayList()

    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagsHorizontalHolder =
        TagsHorizontalHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tag_group, parent, false),
            { tag ->
                when (tag) {
                    is Tag.Name -> onTagClick(tag.tag)
                    is Tag.More -> onTagMoreClick()
                }
            },
            { it?.let { tag -> (tag as? Tag.Name)?.tag }.let(onTagClick) },
            horizontalScrollListener
        )

    override fun onBindViewHolder(holder: TagsHorizontalHolder, position: Int) {
        // toList passes a copy, so the later clear and addAll in setItems do not change the list
        // the differ already holds.
        holder.setItems(items.toList(), selectedTag)
    }

    override fun onBindViewHolder(holder: TagsHorizontalHolder, position: Int, payloads: MutableList<Any>) {
        // A payload bind only changes which view is visible; an empty payload list falls back to
        // the full bind above.
        if (payloads.isNotEmpty()) {
            payloads.forEach { payload ->
                when (payload) {
                    is SelectTagPayload -> holder.selectTag(payload.tag)
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Returns the same id for every position, which is enough because getItemCount never exceeds
     * one.
     */
    override fun getItemId(position: Int): Long =
        stableId

    fun selectTags(item: List<TagModel>) {
        selectedTag.clear()
        selectedTag.addAll(item.map { Tag.Name(it) })
        // The payload carries the selectedTag list itself, not a copy.
        updateSelectedTags(selectedTag)
    }

    private fun updateSelectedTags(it: List<Tag>) {
        notifyItemChanged(0, SelectTagPayload(it))
    }

    fun setItems(items: List<TagModel>) {
        val oldSize = itemCount
        // Не более 8 тегов; если их больше, последний заменяется на «Ещё»
        val filtered: MutableList<Tag> = items.take(8).map { Tag.Name(it) }.toMutableList()
        // For example, 10 tags give 8 Name entries, and index 7 becomes More, leaving 7 names plus
        // More. Exactly 8 tags, or an empty list, leaves the list unchanged.
        if (items.size > filtered.size) {
            filtered[filtered.size - 1] = Tag.More
        }
        this.items.clear()
        this.items.addAll(filtered)
        val newSize = itemCount
        // itemCount is only 0 or 1, so 0→1 inserts, 1→0 removes, 1→1 rebinds, and 0→0 sends
        // nothing.
        if (oldSize < newSize) {
            notifyItemInserted(0)
        } else if (oldSize > newSize) {
            notifyItemRemoved(0)
        } else if (newSize > 0) {
            notifyItemChanged(0)
        }
    }

    /**
     * The whole tag list is drawn as one row, and the row disappears when there are no tags.
     */
    override fun getItemCount(): Int =
        if (items.isNotEmpty()) 1 else 0

    class TagsHorizontalHolder(
        view: View,
        private val onTagClick: (Tag) -> Unit,
        private val onTagRemove: (Tag?) -> Unit,
        horizontalScrollListener: HorizontalScrollListener?,
    ) : RecyclerView.ViewHolder(view) {
        private val listView: RecyclerView = view.findViewById(R.id.tags_list)
        private val emptyView: EmptyFrameView = view.findViewById(R.id.empty_view)
        private val selectedTagView: View = view.findViewById(R.id.selected_tag)
        private val selectedTagLabel: TextView = view.findViewById(R.id.selected)

        private val adapter = TagsHorizontalAdapter { onTagClick(it) }

        init {
            listView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            listView.adapter = adapter
            if (horizontalScrollListener != null) {
                listView.addOnScrollListener(horizontalScrollListener)
            }
            selectedTagView.setOnClickListener { onTagRemove(null) }
            // The loading state stays until the first full bind calls setItems and hides it.
            emptyView.setState(EmptyFrameView.State.Loading)
            emptyView.isVisible = true
        }

        fun setItems(items: List<Tag>, selected: List<Tag>) {
            adapter.submitItems(items)
            selectTag(selected)
            emptyView.isVisible = false
            // Each full bind starts the strip from its first tag again.
            listView.scrollToPosition(0)
        }

        fun selectTag(tag: List<Tag>) {
            // Only the first selected tag is shown. An empty selection, or one that starts with
            // More, shows the strip instead.
            when (val tagItem = tag.firstOrNull()) {
                is Tag.Name -> {
                    selectedTagLabel.text = tagItem.tag.name
                    selectedTagView.isVisible = true
                    listView.isVisible = false
                }
                else -> {
                    selectedTagView.isVisible = false
                    listView.isVisible = true
                }
            }
        }

        class TagsHorizontalAdapter(
            val listener: (Tag) -> Unit,
        ) : RecyclerView.Adapter<TagsHorizontalAdapter.TagItemHolder>() {

            private val asyncList = AsyncListDiffer(this, TagItemCallback())

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int,
            ): TagItemHolder =
                TagItemHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_tag_card, parent, false)
                ) { holder ->
                    getItem(holder.bindingAdapterPosition)?.let { family ->
                        listener(family)
                    }
                }

            override fun getItemCount(): Int =
                asyncList.currentList.size

            override fun onBindViewHolder(holder: TagItemHolder, position: Int) {
                getItem(position)?.let { family -> holder.bind(family = family) }
            }

            fun getItem(position: Int): Tag? {
                return asyncList.currentList.getOrNull(position)
            }

            fun submitItems(items: List<Tag>) {
                asyncList.submitList(items)
            }

            class TagItemHolder(
                view: View,
                private val listener: (TagItemHolder) -> Unit,
            ) : RecyclerView.ViewHolder(view) {

                private val title: TextView = view.findViewById(R.id.tags_title)

                init {
                    itemView.setOnClickListener {
                        listener(this)
                    }
                }

                fun bind(family: Tag) {
                    title.text = when (family) {
                        is Tag.More -> itemView.context.getString(R.string.common_more_text)
                        is Tag.Name -> family.tag.name
                    }
                }
            }
        }
    }

    private class TagItemCallback : DiffUtil.ItemCallback<Tag>() {

        /**
         * Items match by tag id, so a renamed tag keeps its row. The contents check uses
         * data-class equality, so any field change rebinds it.
         */
        override fun areItemsTheSame(oldItem: Tag, newItem: Tag): Boolean {
            return when (oldItem) {
                is Tag.Name -> newItem is Tag.Name && oldItem.tag.id == newItem.tag.id
                is Tag.More -> newItem is Tag.More
            }
        }

        override fun areContentsTheSame(oldItem: Tag, newItem: Tag): Boolean {
            return when (oldItem) {
                is Tag.Name -> newItem is Tag.Name && oldItem == newItem
                is Tag.More -> newItem is Tag.More
            }
        }
    }

    /**
     * Sent by selectTags and read in the payload overload of onBindViewHolder.
     */
    data class SelectTagPayload(val tag: List<Tag>)
}
