/*
 * Builds a full-screen bottom sheet where the user picks one or several options, with an
 * expandable title header and a debounced name search. create inflates the layout and stacks a
 * one-view title adapter and an OptionAdapter in a ConcatAdapter. The search listener swaps the
 * adapter's items for matching options. OptionAdapter owns the selected ids and reports every
 * change through its callback, which toggles the submit button. Submit maps those ids back to
 * Option objects and hands them to onSelect.
 */
package com.elberex.tasks.screens.process.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common.view.OneViewAdapter
import com.elberex.common_utils.notification.Dialog
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.commonresources.views.ExpandableTextView
import com.elberex.core.addOnChangeListener
import com.elberex.core.dialogs.BaseBottomSheetDialog
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.DebouncedQueryTextListener
import com.elberex.core.view.ElberexButtonView
import com.elberex.tasks.R
import kotlin.math.min

class FieldDropDownDialog(
    private val title: String,
    private val options: List<Option>,
    private val selectedIds: List<Int>,
    private val multiple: Boolean,
    private val onSelect: (List<Option>) -> Unit
) : Dialog() {

    class Option(val id: Int, val name: String)

    override fun create(context: Context): android.app.Dialog {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_task_field_drop_down, null) as ViewGroup
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        val emptyView = view.findViewById<EmptyFrameView>(R.id.empty_view)
        val list = view.findViewById<RecyclerView>(R.id.list)
        val submitButton = view.findViewById<ElberexButtonView>(R.id.submit)
        val titleAdapter = OneViewAdapter()
        /**
         * Runs after every selection change, including the initial setSelected call, so the submit
         * button is visible only while at least one id is selected.
         */
        val listAdapter = OptionAdapter {
            if (it.isNotEmpty()) {
                submitButton.isVisible = true
            } else {
                submitButton.isVisible = false
            }
        }
        val adapter = ConcatAdapter(titleAdapter, listAdapter)
        val titleView = inflater.inflate(R.layout.item_dialog_question_title, null)
        val question = titleView.findViewById<ExpandableTextView>(R.id.question)
        val expandButton = question.findViewById<TextView>(R.id.expand_button)
        question.setText(title)
        question.setOnExpandListener { _, isExpanded ->
            expandButton.text = if (isExpanded) {
                context.getString(R.string.common_roll_up_button)
            } else {
                context.getString(R.string.common_review_read_full_button)
            }
        }
        titleAdapter.setView(titleView)
        emptyView.setState(EmptyFrameView.State.Search)
        /**
         * Mode is set before the items exist, so getItemViewType picks the checkbox or radio
         * layout from the first bind; setSelected here stores the preselected ids and fires the
         * callback for the button even though no rows are bound yet.
         */
        listAdapter.multiple = multiple
        listAdapter.setSelected(selectedIds)
        listAdapter.addOnChangeListener {
            // The search empty state is shown only while the value passed to the listener is 0.
            emptyView.isVisible = it == 0
        }
        toolbar.inflateMenu(R.menu.menu_search)
        listAdapter.items = options
        val searchView =
            (toolbar.menu.findItem(R.id.search).actionView as CustomSearchView).apply {
                setOnQueryTextListener(object : DebouncedQueryTextListener() {
                    override fun onQueryDebounce(newText: String) {
                        // Each query filters the full options list case-insensitively by
                        // substring, not the previous result; selection lives in the adapter, so
                        // ids hidden by the filter stay selected.
                        listAdapter.items = options.filter {
                            it.name.contains(newText, true)
                        }
                        if (newText.isNotEmpty()) {
                            // The title header is dropped while a query is typed and restored when
                            // the query is cleared.
                            titleAdapter.setView(null)
                        } else {
                            titleAdapter.setView(titleView)
                        }
                    }
                })
            }
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(context)
        return BaseBottomSheetDialog.Builder(context)
            .view(view)
            .closable(true)
            .fullscreen(true)
            .dialog {
                toolbar.setNavigationOnClickListener {
                    dismiss()
                }
                submitButton.setOnClickListener {
                    val ids = listAdapter.getSelectedIds()
                    // Filtering options rather than the displayed items returns selections hidden
                    // by the current search too, in the original options order.
                    onSelect(options.filter { it.id in ids })
                    dismiss()
                }
            }
            .behavior {
                isDraggable = false
            }
            .build()
    }

    class OptionAdapter(
        private val onSelect: (List<Int>) -> Unit
    ) : RecyclerView.Adapter<OptionAdapter.OptionHolder>() {

        class SelectPayload(val value: Boolean)

        /**
         * The view type depends on this flag, so every row is rebound to switch between checkbox
         * and radio layouts.
         */
        var multiple = false
            set(value) {
                field = value
                notifyItemRangeChanged(0, itemCount)
            }
        /**
         * Shared positions are marked changed and only the tail is inserted or removed; e.g. 5 old
         * and 3 new items give rows 0 to 2 changed and rows 3 to 4 removed, while 2 old and 6 new
         * give rows 0 to 1 changed and 4 rows inserted at 2.
         */
        var items = listOf<Option>()
            set(value) {
                val diff = value.size - field.size
                val startDiff = min(field.size, value.size)
                field = value
                notifyItemRangeChanged(0, startDiff)
                if (diff > 0) {
                    notifyItemRangeInserted(startDiff, diff)
                } else if (diff < 0) {
                    notifyItemRangeRemoved(startDiff, -diff)
                }
            }
        private val selectedIds = mutableListOf<Int>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            OptionHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        if (viewType == TypeMultiple)
                            R.layout.item_dropdown_checkbox
                        else
                            R.layout.item_dropdown_radio,
                        parent,
                        false
                    )
            ) {
                // Clicks on a holder that is no longer bound to a position are ignored, and
                // getOrNull skips positions past the current list.
                if (it.bindingAdapterPosition == RecyclerView.NO_POSITION) return@OptionHolder
                // A click selects an unselected item and deselects a selected one; deselecting
                // only takes effect in multiple mode.
                items.getOrNull(it.bindingAdapterPosition)?.let { item ->
                    setSelected(item.id, item.id !in selectedIds)
                }
            }

        override fun onBindViewHolder(holder: OptionHolder, position: Int) {
            val item = getItem(position)
            holder.bind(item)
            holder.setSelected(item.id in selectedIds)
        }

        override fun onBindViewHolder(
            holder: OptionHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            // Payloads apply only the checked state; the base implementation then calls the
            // two-argument bind, so the row is still fully bound afterwards.
            if (payloads.isNotEmpty()) {
                payloads.forEach {
                    if (it is SelectPayload) {
                        holder.setSelected(it.value)
                    }
                }
            }
            super.onBindViewHolder(holder, position, payloads)
        }

        override fun getItemViewType(position: Int): Int {
            return if (multiple) TypeMultiple else TypeSingle
        }

        /**
         * In single mode, selecting id 4 while 2 is selected gives replaced [2] and added [4],
         * unchecking row 2 and checking row 4; deselecting in single mode changes nothing but
         * still reports the unchanged ids.
         */
        private fun setSelected(id: Int, value: Boolean) {
            val replaced = mutableListOf<Int>()
            val added = mutableListOf<Int>()
            if (value) {
                if (!multiple) {
                    replaced += selectedIds
                    selectedIds.clear()
                }
                added += id
                selectedIds += id
            } else if (multiple) {
                replaced += id
                selectedIds -= id
            }
            // Only rows in the current items list are notified; selected ids filtered out by
            // search get no row update.
            items.forEachIndexed { index, item ->
                if (item.id in replaced) {
                    notifyItemChanged(index, SelectPayload(false))
                } else if (item.id in added) {
                    notifyItemChanged(index, SelectPayload(true))
                }
            }
            // Passes the adapter's own mutable list, not a copy.
            onSelect(selectedIds)
        }

        /**
         * For example, current {1, 2} and new [2, 3] give changes {1, 2, 3}: row 1 is unchecked
         * and rows 2 and 3 are checked; ids with no row in items are skipped.
         */
        fun setSelected(ids: List<Int>) {
            // Previously and newly selected ids both need a rebind
            val changes = selectedIds.toMutableSet() + ids
            selectedIds.clear()
            selectedIds.addAll(ids)
            changes.mapNotNull { id ->
                items.indexOfFirst { item ->
                    item.id == id
                }.takeIf {
                    it != -1
                }
            }.forEach {
                notifyItemChanged(it, SelectPayload(items[it].id in selectedIds))
            }
            onSelect(selectedIds)
        }

        /**
         * Returns the backing list itself, so later selection changes show through it.
         */
        fun getSelectedIds(): List<Int> = selectedIds

        override fun getItemCount(): Int {
            return items.size
        }

        fun getItem(position: Int): Option {
            return items[position]
        }

        class OptionHolder(
            view: View,
            private val onClick: (OptionHolder) -> Unit
        ) : RecyclerView.ViewHolder(view) {

            private val titleView = view.findViewById<TextView>(R.id.item)

            init {
                itemView.setOnClickListener {
                    onClick(this)
                }
            }

            fun bind(item: Option) {
                titleView.text = item.name
            }

            /**
             * Rows whose item view is not Checkable show no selected state.
             */
            fun setSelected(value: Boolean) {
                (titleView as? Checkable)?.isChecked = value
            }
        }

        companion object {
            /**
             * Distinct values keep checkbox and radio holders in separate recycled pools.
             */
            const val TypeMultiple = 1
            const val TypeSingle = 2
        }
    }
}
