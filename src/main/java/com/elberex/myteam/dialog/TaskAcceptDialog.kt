/*
 * Shows a bottom-sheet dialog where the user picks one task review outcome (improve, success or
 * failed) and may type a comment, then reports the result when the sheet is dismissed. A
 * RecyclerView adapter lays out a title row, one row per outcome and a comment row, and holds both
 * the selected position and the comment text. The dialog restores any earlier state into the
 * adapter, keeps the confirm button enabled only while an outcome is selected, and on dismissal
 * turns the selection and comment into a State for the listener. The adapter forwards clicks
 * through onSelect, which is wired only after the sheet is built.
 */
package com.elberex.myteam.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.notification.Dialog
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.dialogs.CustomBottomSheetDialog
import com.elberex.core.hideKeyboard
import com.elberex.core.root
import com.elberex.myteam.R

class TaskAcceptDialog(
    private var lastSelectedState: State?,
    val listener: (state: State, dismiss: Boolean) -> Unit
) : Dialog() {

    override fun create(context: Context): android.app.Dialog {

        val root = LayoutInflater.from(context).inflate(R.layout.dialog_task_review, null, false)
        val list: RecyclerView = root.findViewById(R.id.list)

        var selectedItem: Adapter.Item?
        // assigned once the confirm button of the built dialog is available
        var onSelect: ((Adapter.Item?) -> Unit)? = null

        val adapter = Adapter(listOf(Adapter.Item.Improve, Adapter.Item.Success, Adapter.Item.Failed)) {
            onSelect?.invoke(it)
        }
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(context)

        // Restores the previous comment and outcome; State.None restores only the comment and
        // leaves no row selected.
        lastSelectedState?.let { state ->
            adapter.setComment(state.comment)
            selectedItem = when (state) {
                is State.Failed -> Adapter.Item.Failed
                is State.Improve -> Adapter.Item.Improve
                is State.Success -> Adapter.Item.Success
                is State.None -> null
            }
            // Maps the outcome to its adapter row, e.g. Failed is list index 2, so row 3 is marked
            // selected.
            selectedItem?.let (adapter::setSelectedItem)
        }

        var needDismiss = false

        val dialog = CustomBottomSheetDialog.Builder(context)
            .view(root)
            .confirm()
            .closable(true)
            .cancelable(true)
            .dialogListener {
                // Stays false unless the builder's dialogListener callback runs before dismissal,
                // and is passed to the listener as the dismiss flag.
                needDismiss = true
            }
            .expand(true)
            .build()

        // Assigns selectedItem on every path, since the restore block runs only when a last state
        // exists; it reads null when nothing was restored.
        selectedItem = adapter.getSelectedItem()

        // The confirm button lives in the built sheet, so the selection callback can only be wired
        // from here on.
        val confirmButton = dialog.findViewById<View>(R.id.dialog_confirm)
        onSelect = { newItem ->
            selectedItem = newItem
            confirmButton.isEnabled = selectedItem != null
        }
        // Sets the confirm button's initial enabled state from the restored selection.
        onSelect?.invoke(selectedItem)

        // Runs on every dismissal, whatever closed the sheet, so the listener always receives a
        // state; with no outcome selected it gets State.None carrying the typed comment.
        dialog.setOnDismissListener {
            dialog.root.hideKeyboard()
            val state: State = when(selectedItem) {
                Adapter.Item.Failed -> State.Failed(adapter.getComment())
                Adapter.Item.Improve -> State.Improve(adapter.getComment())
                Adapter.Item.Success -> State.Success(adapter.getComment())
                null -> State.None(adapter.getComment())
            }
            listener(state, needDismiss)
        }

        return dialog
    }

    private class Adapter(
        val items: List<Item>,
        val listener: (Item?) -> Unit
    ): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        companion object {
            const val TypeTitle = 0
            const val TypeButton = 1
            const val TypeComment = 2
        }

        /**
         * Rows are title at 0, outcomes at 1 to items.size, comment last; with three items the
         * comment sits at 1 + 2 + 1 = 4 and getItemCount is 5.
         */
        private var titleIndex = 0
        private val itemsIndex = titleIndex + 1
        private val commentIndex = items.lastIndex + itemsIndex + 1
        private var comment: String = ""

        /**
         * -1 means no row is selected; getItem maps it to null.
         */
        private var selectedAdapterPosition: Int = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when(viewType) {
                TypeTitle -> TitleHolder(inflater.inflate(R.layout.item_dialog_task_review_title, parent, false))
                TypeButton -> ButtonHolder(inflater.inflate(R.layout.item_dialog_task_review_option, parent, false)) {
                    // Updates the highlight first, then reports the clicked outcome to the dialog,
                    // which toggles the confirm button.
                    setSelectedPosition(it.absoluteAdapterPosition)
                    listener(getItem(it.absoluteAdapterPosition))
                }
                // Keeps the adapter's comment in step with typing so getComment reflects what is
                // in the input.
                TypeComment -> CommentHolder(inflater.inflate(R.layout.item_dialog_task_review_comment, parent, false)) { _, comment ->
                    this.comment = comment
                }
                else -> error("unknown view type")
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is ButtonHolder -> {
                    // Positions outside the outcome range give null and are left unbound.
                    val item = getItem(position) ?: return
                    holder.bind(item, selectedAdapterPosition == position)
                }
                is CommentHolder -> holder.bind(comment)
            }
        }

        override fun getItemViewType(position: Int): Int = when(position) {
            titleIndex -> TypeTitle
            commentIndex -> TypeComment
            else -> TypeButton
        }

        override fun getItemCount(): Int = items.size + 2

        fun setSelectedItem(item: Item) {
            // An item missing from the list gives indexOf -1, which lands on the title row at 0.
            val adapterPos = items.indexOf(item) + itemsIndex
            setSelectedPosition(adapterPos)
        }

        fun setComment(comment: String) {
            this.comment = comment
            notifyItemChanged(commentIndex)
        }

        fun getComment(): String = comment

        fun setSelectedPosition(adapterPosition: Int) {
            val prevSelected = selectedAdapterPosition
            // Reselecting the current row causes no redraw.
            if(adapterPosition == prevSelected) return

            selectedAdapterPosition = adapterPosition
            // Redraws both the old and the new row so only one shows as selected.
            notifyItemChanged(prevSelected)
            notifyItemChanged(adapterPosition)
        }

        fun getSelectedItem(): Item? = getItem(selectedAdapterPosition)

        /**
         * Subtracts the title offset and returns null for the title, comment or -1 positions.
         */
        private fun getItem(adapterPosition: Int): Item? = items.getOrNull(adapterPosition - itemsIndex)

        enum class Item {
            Improve, Success, Failed
        }

        class ButtonHolder(
            itemView: View,
            val holderListener: (holder: ButtonHolder) -> Unit
        ): RecyclerView.ViewHolder(itemView) {

            private val textView: TextView = itemView.findViewById(R.id.text)

            init {
                textView.setOnClickListener {
                    holderListener(this)
                }
            }

            fun bind(state: Item, selected: Boolean) {
                // The selected flag drives the text view's selected state, which the option layout
                // can style.
                textView.isSelected = selected
                val textRes: Int
                val icon: Int
                when(state) {
                    Item.Success -> {
                        textRes = R.string.common_accept_button_text
                        icon = R.drawable.ic_passed_correct_24dp
                    }
                    Item.Failed -> {
                        textRes = R.string.common_reject_button_text
                        icon = R.drawable.ic_passed_wrong_24dp
                    }
                    Item.Improve -> {
                        textRes = R.string.common_needs_improvement_status_text
                        icon = R.drawable.ic_refresh_ccw
                    }
                }
                textView.setText(textRes)
                textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            }
        }

        class TitleHolder(itemView: View): RecyclerView.ViewHolder(itemView)

        class CommentHolder(
            itemView: View,
            listener: (holder: CommentHolder, comment: String) -> Unit
        ): RecyclerView.ViewHolder(itemView) {

            private val commentInput: ElberexEditText = itemView.findViewById(R.id.comment)
            /**
             * Stays false until the first bind, so the setText of the initial value there is not
             * reported back as an edit.
             */
            private var enableInput = false

            fun bind(comment: String) {
                commentInput.setText(comment)
                enableInput = true
            }

            init {
                commentInput.addTextChangedListener(object: TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                        // not used
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // Reports each change, including the setText of later rebinds, which
                        // writes back the adapter's own comment.
                        if(enableInput && s != null) {
                            listener(this@CommentHolder, s.toString())
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // not used
                    }

                })
            }

        }
    }

    /**
     * The comment travels with every outcome, and None carries it when no outcome was chosen.
     */
    sealed class State(val comment: String) {
        class Improve(comment: String): State(comment)

        class Success(comment: String): State(comment)

        class Failed(comment: String): State(comment)

        class None(comment: String): State(comment)
    }
}
