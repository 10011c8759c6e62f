/*
 * Renders one chooser field inside the task process list: a title, then either a read-only
 * dropdown input or an inline list of options, and an optional comment box. bind lays out the view
 * from the field's Chooser type, updateInput pushes the current answer and comment into it, and
 * updateError shows or clears error state. Taps on inline options go through the nested
 * OptionsAdapter, which keeps the selected ids and hands the whole list to onSelect together with
 * this holder. Taps on the dropdown input only go to onClick. The comment is reported through
 * onComment once its box loses focus.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.tasks.R
import com.elberex.tasks.data.model.FieldModel
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel

class ChooserFieldViewHolder(
    view: View,
    timeHandler: ElberexTimeHandler,
    private val onSelect: (holder: ChooserFieldViewHolder, items: List<Int>) -> Unit,
    private val onClick: (holder: ChooserFieldViewHolder) -> Unit,
    private val onComment: (holder: ChooserFieldViewHolder, value: String) -> Unit,
    onCommentCollapseClick: (FieldViewHolder) -> Unit
) : FieldViewHolder(view, timeHandler, onCommentCollapseClick) {
    private val nameView: TextView = view.findViewById(R.id.title)
    private val inputView: ElberexEditText = view.findViewById(R.id.input)
    private val optionsListView: RecyclerView = view.findViewById(R.id.options)
    private val errorView: View = view.findViewById(R.id.field_error)
    private val commentLayout: View = view.findViewById(R.id.comment_layout)
    private val commentView: EditText = view.findViewById(R.id.comment)
    /**
     * Moves focus to the item view before reporting the selection; when that succeeds it ends
     * focus on the comment box, which triggers the comment commit set up in init.
     */
    private val adapter = OptionsAdapter { items ->
        itemView.requestFocus()
        onSelect(this@ChooserFieldViewHolder, items)
    }

    init {
        inputView.showError()
        inputView.readOnly()
        inputView.setDrawableRight(
            ContextCompat.getDrawable(
                itemView.context,
                R.drawable.ic_dropdown
            )
        )
        // Besides reporting the tap, this clears any error shown, since updateError(null) hides
        // the error view and deactivates the input.
        inputView.setOnClickListener {
            itemView.requestFocus()
            onClick(this)
            updateError(null)
        }

        optionsListView.layoutManager = LinearLayoutManager(itemView.context)

        // The comment is committed only when the field loses focus after having gained it
        var waitForFocusGone = false
        commentView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                waitForFocusGone = true
            }
            if (waitForFocusGone && hasFocus.not()) {
                waitForFocusGone = false
                // Resetting the flag first means a later focus loss without a new gain commits
                // nothing.
                commitInput()
            }
        }
    }

    fun bind(item: FieldModel) {
        nameView.text = formatTitle(item.name, item.isRequired)
        // For any other field type only the title is updated, and the rest of the view keeps
        // whatever the previous bind left.
        val type = item.type as? FieldModel.Type.Chooser ?: return

        if (type.hasComment) {
            commentLayout.visibility = View.VISIBLE
        } else {
            commentLayout.visibility = View.GONE
        }

        // In dropdown mode the options list is shown but has no adapter, so it renders nothing;
        // choices are made elsewhere after onClick. The field's hint is used both as hint and as
        // error text.
        if (type.dropDown) {
            inputView.visibility = View.VISIBLE
            optionsListView.visibility = View.VISIBLE
            optionsListView.adapter = null
            inputView.setHint(item.hint)
            inputView.setError(item.hint)
        } else {
            inputView.visibility = View.GONE
            optionsListView.visibility = View.VISIBLE
            optionsListView.adapter = adapter
            adapter.setMultiple(type.multiple)
            val items = type.options.map { Option(it.id, it.text) }
            adapter.setItems(items)
        }
    }

    /**
     * The selection state goes to the inline adapter even in dropdown mode, where it is not
     * attached. The comment box is enabled only when at least one value is chosen.
     */
    fun updateInput(
        field: FieldModel,
        input: TaskDetailsUiModel.Field.Input.Chooser?
    ) {
        adapter.setSelected(input?.values?.map { it.optionId } ?: emptyList())
        commentView.isEnabled = !input?.values.isNullOrEmpty()
        commentView.setText(input?.comment)

        val options = (field.type as? FieldModel.Type.Chooser)?.options
        val optionsMap = options?.associateBy { it.id }
        // With no input the text is cleared. With, say, 3 values it shows the plural placeholder
        // with 3 as both quantity and argument. With one value it shows that option's text, or
        // nothing if its id is not among the field's options.
        inputView.setText(
            when {
                input == null -> null
                input.values.size > 1 -> itemView.context.resources.getQuantityString(
                    R.plurals.common_d_answers_chosen_placeholder,
                    input.values.size,
                    input.values.size
                )
                else -> input.values
                    .firstOrNull()
                    ?.optionId
                    ?.let { optionsMap?.get(it) }
                    ?.text
            }
        )
    }

    fun updateError(error: TaskDetailsUiModel.Field.Error?) {
        // Both error visuals are reset first so an earlier error never stays on when a different
        // one, or none, arrives.
        errorView.visibility = View.GONE
        inputView.isActivated = false
        when (error) {
            is TaskDetailsUiModel.Field.Error.IsRequired -> {
                errorView.visibility = View.VISIBLE
            }
            is TaskDetailsUiModel.Field.Error.NotValidInput -> {
                inputView.isActivated = true
            }
            else -> {
                // Do nothing
            }
        }
    }

    private fun commitInput() {
        // Posting defers onComment until the current focus change has been handled; an empty
        // string is sent if the box has no text.
        itemView.post {
            onComment(this, commentView.text?.toString() ?: "")
        }
    }

    class Option(
        val id: Int,
        val name: String
    )

    /**
     * Holds the inline options and the selected ids; every row uses the checkbox layout in
     * multiple mode and the radio button layout otherwise.
     */
    class OptionsAdapter(
        private val onSelect: (items: List<Int>) -> Unit
    ) : RecyclerView.Adapter<OptionsAdapter.OptionHolder>() {
        companion object {
            const val TypeMultiple = 1
            const val TypeSingle = 2
        }

        private var multiple: Boolean = false
        private val items = mutableListOf<Option>()

        /**
         * Publicly readable and passed as-is to onSelect, so callers get this live list rather
         * than a copy.
         */
        val selectedIds = mutableListOf<Int>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                when (viewType) {
                    TypeMultiple -> R.layout.item_task_chooser_checkbox
                    else -> R.layout.item_task_chooser_radiobutton
                },
                parent,
                false
            )

            return OptionHolder(view) {
                // A holder that is no longer bound to a position ignores the tap.
                if (it.bindingAdapterPosition == RecyclerView.NO_POSITION) return@OptionHolder
                val item = getItem(it.bindingAdapterPosition)
                // Toggles the tapped option, then reports the full selection even when nothing
                // changed.
                setSelected(item.id, !selectedIds.contains(item.id))
                onSelect((selectedIds))
            }
        }

        override fun onBindViewHolder(holder: OptionHolder, position: Int) {
            val item = getItem(position)
            holder.bind(item)
            holder.setSelected(selectedIds.contains(item.id))
        }

        override fun onBindViewHolder(
            holder: OptionHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            if (payloads.isNotEmpty()) {
                for (payload in payloads) {
                    when (payload) {
                        is SelectPayload -> {
                            holder.setSelected(payload.value)
                        }
                    }
                }
            }
            // The default implementation then does a full bind, which sets each row's checked
            // state from selectedIds, so that list decides what is shown.
            super.onBindViewHolder(holder, position, payloads)
        }

        /**
         * The view type depends only on the multiple flag, so all rows share one layout at a time.
         */
        override fun getItemViewType(position: Int): Int =
            when {
                multiple -> TypeMultiple
                else -> TypeSingle
            }

        fun setItems(items: List<Option>) {
            // Example: going from 3 to 5 options marks rows 0 to 2 changed and inserts 2 at
            // position 3; going from 5 to 2 marks rows 0 and 1 changed and removes 3 from position
            // 2.
            val diff = items.size - this.items.size
            val minSize = minOf(this.items.size, items.size)

            this.items.clear()
            this.items.addAll(items)

            notifyItemRangeChanged(0, minSize)
            when {
                diff > 0 -> notifyItemRangeInserted(minSize, diff)
                diff < 0 -> notifyItemRangeRemoved(minSize, -diff)
            }
        }

        /**
         * In single mode a selection first drops every other id, and a tap on the already selected
         * option changes nothing, so a radio choice cannot be cleared by tapping it. In multiple
         * mode a second tap removes the id.
         */
        private fun setSelected(id: Int, select: Boolean) {
            val deselected = mutableListOf<Int>()
            val selected = mutableListOf<Int>()

            if (select) {
                if (multiple.not()) {
                    deselected.addAll(selectedIds)
                    selectedIds.clear()
                }
                selected.add(id)
                selectedIds.add(id)
            } else if (multiple) {
                deselected.add(id)
                selectedIds.remove(id)
            }

            // Only rows whose state changed are notified, each with a payload for the new state.
            items.forEachIndexed { i, option ->
                when {
                    deselected.contains(option.id) -> {
                        notifyItemChanged(i, SelectPayload(false))
                    }
                    selected.contains(option.id) -> {
                        notifyItemChanged(i, SelectPayload(true))
                    }
                }
            }
        }

        override fun getItemCount(): Int = items.size

        fun getItem(position: Int): Option = items[position]

        /**
         * Notifying every row makes them rebind, so they can take the layout that matches the new
         * flag.
         */
        fun setMultiple(multiple: Boolean) {
            this.multiple = multiple
            notifyItemRangeChanged(0, itemCount)
        }

        fun setSelected(ids: List<Int>) {
            // The union of old and new ids covers rows that were deselected as well as newly
            // selected ones; ids with no matching option are skipped.
            val oldSelectedIds = (selectedIds.toSet() + ids.toSet())
            selectedIds.clear()
            selectedIds.addAll(ids)

            oldSelectedIds.map { id -> items.indexOfFirst { it.id == id } }
                .filter { it != RecyclerView.NO_POSITION }
                .forEach { i ->
                    notifyItemChanged(i, SelectPayload(true))
                }
        }

        class OptionHolder(
            view: View,
            private val onClick: (holder: OptionHolder) -> Unit
        ) : RecyclerView.ViewHolder(view) {
            private val titleView: TextView = itemView.findViewById(R.id.item)

            init {
                itemView.setOnClickListener {
                    onClick(this)
                }
            }

            fun bind(item: ChooserFieldViewHolder.Option) {
                titleView.text = item.name
            }

            /**
             * Only layouts whose item view is Checkable show the selection; for any other view
             * this does nothing.
             */
            fun setSelected(value: Boolean) {
                if (titleView is Checkable) {
                    titleView.isChecked = value
                }
            }
        }

        class SelectPayload(val value: Boolean)
    }
}
