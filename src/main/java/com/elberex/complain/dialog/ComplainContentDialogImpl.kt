/*
 * Builds a bottom-sheet complaint dialog that lists preset reasons plus one free-text "other"
 * reason, then sends the chosen one through addComplainUseCase. The Button objects are shared
 * mutable state. The adapter writes their selected flags on bind, the text watcher writes typed
 * text into Editable.input, and the confirm listener reads both. On confirm, an empty "other" text
 * shows an inline error; otherwise the complaint is sent. Success shows a thank-you sheet and
 * calls args.callback, failure shows a network notice, and onComplete dismisses the dialog.
 */
package com.elberex.complain.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.complain.usecase.AddComplainUseCase
import com.elberex.complain_api.dialog.ComplainContentDialog
import com.elberex.core.R
import com.elberex.core.dialogs.CustomBottomSheetDialog
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.experemental.usecase.onComplete
import com.elberex.core.experemental.usecase.onFailure
import com.elberex.core.experemental.usecase.onSuccess
import com.elberex.core.hideKeyboard
import com.elberex.core.services.Notifier

internal class ComplainContentDialogImpl(
    private val addComplainUseCase: AddComplainUseCase,
    private val args: Arguments
) : ComplainContentDialog() {

    override fun create(context: Context): Dialog {
        // The id -1 keeps "other" apart from the preset ids 0..4, because the adapter uses stable
        // ids. Its payload is null, so choosing it sends an empty complainType and only its input
        // as the message.
        val buttonOther = Button.Editable(
            -1,
            context.getString(R.string.messages_subject_other_text),
            "", null, false, null
        )

        // Each preset gets its index as id and its own localized text as payload, which becomes
        // complainType. Only index 0 starts selected, so the list opens with a default choice.
        // "Other" is appended last, at position 5 of 6.
        val buttons = arrayOf(
            context.getString(R.string.common_ugc_complain_reason_spam_text),
            context.getString(R.string.common_ugc_complain_reason_discriminatory_text),
            context.getString(R.string.common_ugc_complain_reason_violence_text),
            context.getString(R.string.common_ugc_complain_reason_harassment_text),
            context.getString(R.string.common_ugc_complain_reason_false_text),
        ).mapIndexed { index, value ->
            Button.Checkable(index, value, index == 0, value)
        } + buttonOther

        val dialogContext = context
        val dialogView = LayoutInflater.from(dialogContext).inflate(R.layout.frame_dialog_complain_content, null, false)
        val dialogListView = dialogView.findViewById<RecyclerView>(R.id.list)
        // The no-op listener is enough because the adapter keeps track of the selection itself.
        val adapter = Adapter(buttons) { _, _ -> }

        dialogListView.adapter = adapter
        dialogListView.layoutManager = LinearLayoutManager(dialogContext)

        // dismissOnConfirm(false) keeps the sheet open so the listener can show the validation
        // error; the sheet is closed only in onComplete after a send.
        return CustomBottomSheetDialog.Builder(dialogContext)
            .view(dialogView)
            .title(dialogContext.getString(R.string.common_ugc_complain_reason_title))
            .confirm(dialogContext.getString(R.string.common_ugc_complain_send_complaint_button))
            .cancelable(true)
            .closable(true)
            .dismissOnConfirm(false)
            .dialogListener { dialog ->
                when {
                    // selected is written by the adapter during binding from its selected
                    // positions, and input is written by the holder's text watcher.
                    buttonOther.selected && buttonOther.input.isEmpty() -> {
                        buttonOther.error = dialogContext.getString(R.string.messages_enter_message_error_text)
                        // Rebinding the "other" row makes its holder show the new error.
                        adapter.notifyItemChanged(adapter.items.indexOf(buttonOther))
                    }

                    else -> {
                        // Clears an error left over from an earlier failed confirm before sending.
                        if (buttonOther.error != null) {
                            buttonOther.error = null
                            adapter.notifyItemChanged(adapter.items.indexOf(buttonOther))
                        }
                        (adapter.selectedItems.firstOrNull() ?: return@dialogListener).also { selectedButton ->
                            dialogView.hideKeyboard()
                            // If no reason is selected, firstOrNull makes the listener return
                            // early, so nothing is sent and the sheet stays open.
                            addComplainUseCase(
                                AddComplainUseCase.Arguments(
                                    entityType = args.entityType,
                                    entityId = args.entityId,
                                    messageType = args.commentType,
                                    messageId = args.commentId,
                                    complainType = (selectedButton.payload as? String) ?: "",
                                    complainMessage = (selectedButton as? Button.Editable)?.input ?: ""
                                )
                            ).onSuccess {
                                // The thank-you content is shown in a separate new bottom sheet,
                                // independent of the complaint sheet being dismissed.
                                val congratulationsView = LayoutInflater.from(dialogContext).inflate(
                                    R.layout.item_dialog_complain_thanks, null, false
                                )
                                CustomBottomSheetDialog.Builder(dialogContext)
                                    .cancelable(true)
                                    .closable(true)
                                    .title(dialogContext.getString(R.string.common_ugc_complain_sent_complaint_text))
                                    .view(congratulationsView)
                                    .confirm(dialogContext.getString(R.string.common_good_text))
                                    .show()

                                // The caller's callback runs only after a successful send.
                                args.callback()
                            }.onFailure {
                                // The failure notice is anchored to the complaint view while it is
                                // still open; onComplete closes it afterwards.
                                Notifier.notify(
                                    dialogView,
                                    R.string.common_no_network,
                                    Notifier.Length.LONG
                                )
                            }.onComplete { dialog.dismiss() }
                        }
                    }
                }
            }.build()
    }


    /**
     * selected is overwritten on every bind from the adapter's positions. payload is what gets
     * sent as complainType.
     */
    sealed class Button(
        val id: Int,
        val text: CharSequence,
        var selected: Boolean,
        val payload: Any?
    ) {
        class Checkable(id: Int, text: String, selected: Boolean, payload: Any?) :
            Button(id, text, selected, payload)

        /**
         * input holds the typed text, and a non-null error makes the holder show it under the
         * field.
         */
        class Editable(id: Int, text: String, var input: String, var error: String?, selected: Boolean, payload: Any?) :
            Button(id, text, selected, payload)
    }

    /**
     * Renders the buttons as radio rows and owns the selection state.
     */
    private class Adapter(
        val items: List<Button>,
        val onClickListener: ((button: Button, position: Int) -> Unit)? = null
    ) : RecyclerView.Adapter<ButtonHolder>() {
        companion object {
            const val TypeCheckButton = 0
            const val TypeEditTextButton = 1
        }

        /**
         * Holds adapter positions, not button ids, and is the source of truth for selection.
         */
        private val selectedPositions = mutableListOf<Int>()

        init {
            // Stable ids require every Button id to be unique.
            setHasStableIds(true)

            items.forEachIndexed { index, button ->
                if (button.selected) selectedPositions.add(index)
            }
        }

        override fun getItemId(position: Int): Long = items[position].id.toLong()

        override fun getItemCount() = items.size

        /**
         * The view type follows the Button subclass, so "other" gets the layout with a text field.
         */
        override fun getItemViewType(position: Int): Int {
            return when (items[position]) {
                is Button.Checkable -> TypeCheckButton
                is Button.Editable -> TypeEditTextButton
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonHolder {
            return when (viewType) {
                TypeCheckButton -> {
                    CheckableButtonHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_dialog_radiobutton, parent, false),
                        {
                            // Selection is updated before the external listener is told about the
                            // tap.
                            setSelected(it)
                            onClickListener?.invoke(items[it], it)
                        })
                }
                TypeEditTextButton -> {
                    EditTextButtonHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_dialog_radiobutton_comment, parent, false),
                        {
                            setSelected(it)
                            onClickListener?.invoke(items[it], it)
                        })
                }
                else -> super.createViewHolder(parent, viewType)
            }
        }

        override fun onBindViewHolder(holder: ButtonHolder, position: Int) {
            // Writing selected back into the Button lets the holder and the confirm listener read
            // it.
            items[position].selected = selectedPositions.contains(position)
            holder.bind(items[position])
        }

        /**
         * For example, with [0] selected, tapping 3 refreshes row 0, clears the list, adds 3 and
         * refreshes row 3, giving [3]. Because the list is cleared first, the contains check is
         * false, so tapping the current row keeps it selected.
         */
        fun setSelected(position: Int) {
            // clear the previous selection and refresh those rows before selecting the new one
            selectedPositions.toList()
                .also { selectedPositions.clear() }
                .forEach { notifyItemChanged(it) }

            if (selectedPositions.contains(position)) selectedPositions.remove(position)
            else selectedPositions.add(position)

            notifyItemChanged(position)
        }

        /**
         * The confirm listener reads this; it maps positions back to Button objects.
         */
        val selectedItems: List<Button> get() = selectedPositions.map { items[it] }
    }

    private abstract class ButtonHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: Button)
    }

    /**
     * A holder for preset reasons that shows a single radio row.
     */
    private class CheckableButtonHolder(view: View, listener: (position: Int) -> Unit) : ButtonHolder(view) {
        private val textView = view.findViewById<RadioButton>(R.id.title)

        init {
            // The position is read at click time, so a recycled holder reports its current row.
            textView.setOnClickListener { listener(absoluteAdapterPosition) }
        }

        override fun bind(item: Button) {
            textView.text = item.text
            textView.isChecked = item.selected
        }
    }

    /**
     * A holder for the "other" reason that adds a text field below the radio row.
     */
    private class EditTextButtonHolder(view: View, listener: (position: Int) -> Unit) : ButtonHolder(view) {
        private val textView = view.findViewById<RadioButton>(R.id.title)
        private val inputView = view.findViewById<ElberexEditText>(R.id.edit)
        /**
         * Each holder has one watcher, which is pointed at whichever item it is bound to.
         */
        private val inputListener = InputListener()

        init {
            textView.setOnClickListener { listener(absoluteAdapterPosition) }
            inputView.addTextChangedListener(inputListener)
            // Typed complaint text is capped at 250 characters.
            inputView.setMaxLength(250)
        }

        override fun bind(item: Button) {
            if (item is Button.Editable) {
                // This must happen before setText, so the text-change callback that setText fires
                // writes into the current item, not the previously bound one.
                inputListener.setItem(item)
                textView.text = item.text
                textView.isChecked = item.selected
                inputView.setText(item.input)
                // Puts the cursor at the end of the restored text.
                inputView.setSelection(item.input.length)
                inputView.isActivated = item.error != null

                if (item.error != null) {
                    inputView.setError(item.error)
                    inputView.showError()
                } else inputView.hideError()

                // The text field is visible only while "other" is selected.
                inputView.visibility = if (item.selected) View.VISIBLE else View.GONE
            }
        }

        /**
         * Copies edits in the field into the bound Editable button.
         */
        private class InputListener : TextWatcher {
            private var item: Button.Editable? = null

            fun setItem(value: Button.Editable) {
                this.item = value
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each change overwrites input with the full current text, which the confirm
                // listener later validates and sends.
                item?.input = s.toString()
            }

            override fun afterTextChanged(s: android.text.Editable?) = Unit
        }
    }

}
