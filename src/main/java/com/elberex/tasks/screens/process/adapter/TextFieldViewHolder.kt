/*
 * Shows one task field as a title plus an ElberexEditText inside a list row, and reports what the
 * user entered through onTextChanged. bind sets up the row for a FieldModel type using the
 * EditTextFormat from getInputFormat: hint, input type, IME action, right-side icon, and whether
 * the field is typed into or only tapped. updateInput and updateError then apply the current value
 * and validation state from TaskDetailsUiModel. Text is not sent on each keystroke: gaining focus
 * clears the error, and losing it posts commitCallback, which reads the text and calls
 * onTextChanged.
 */
package com.elberex.tasks.screens.process.adapter

import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.tasks.R
import com.elberex.tasks.data.model.FieldModel
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel

class TextFieldViewHolder(
        view: View,
        timeHandler: ElberexTimeHandler,
        private val onTextChanged: (TextFieldViewHolder, String) -> Unit,
        private val onActionClick: (TextFieldViewHolder) -> Unit,
        onCommentCollapseClick: (FieldViewHolder) -> Unit
) : FieldViewHolder(view, timeHandler, onCommentCollapseClick) {

    private val errorView: View = view.findViewById(R.id.field_error)
    private val nameView: TextView = view.findViewById(R.id.title)
    private val inputView: ElberexEditText = view.findViewById(R.id.input)

    init {
        // Input is committed once the field loses the focus it gained
        var waitForFocusGone = false
        // The flag makes sure a focus loss only commits when this listener saw the matching focus
        // gain first.
        inputView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                waitForFocusGone = true
                // Passing null hides the required-field error and clears the activated state while
                // the user edits.
                updateError(null)
            }
            if (waitForFocusGone && !hasFocus) {
                waitForFocusGone = false
                commitInput()
            }
        }
        inputView.showError()
    }

    /**
     * Reads the text only when the posted callback runs, and sends an empty string when getText()
     * returns null.
     */
    private val commitCallback = Runnable {
        onTextChanged(this, inputView.getText()?.toString() ?: "")
    }

    private fun commitInput() = itemView.post(commitCallback)

    /**
     * Serves both the right-side action and taps on a non-editable input. Moving focus to the row
     * takes it away from the input, which can post a commit before onActionClick is called.
     */
    private val listener = View.OnClickListener {
        itemView.requestFocus()
        onActionClick(this)
    }

    fun updateInput(input: TaskDetailsUiModel.Field.Input?) {
        // A Chooser input always shows an empty string, and a null input passes null to setText.
        val value: String? = when (input) {
            is TaskDetailsUiModel.Field.Input.Text -> input.value
            is TaskDetailsUiModel.Field.Input.File -> input.name
            is TaskDetailsUiModel.Field.Input.Chooser -> ""
            null -> null
        }
        inputView.setText(value)
    }

    fun updateError(error: TaskDetailsUiModel.Field.Error?) {
        // Both indicators are reset first, so at most one shows at a time, and any other error or
        // null leaves both off.
        errorView.visibility = View.GONE
        inputView.isActivated = false
        when (error) {
            is TaskDetailsUiModel.Field.Error.IsRequired ->
                errorView.visibility = View.VISIBLE
            is TaskDetailsUiModel.Field.Error.NotValidInput ->
                inputView.isActivated = true
            else -> {}
        }
    }

    fun bind(item: FieldModel) {
        // Drops a commit that is still queued from the item this recycled holder showed before, so
        // stale text is not reported after rebinding.
        itemView.removeCallbacks(commitCallback)
        val format = getInputFormat(item.type)
        nameView.text = formatTitle(item.name, item.isRequired)

        inputView.setError(item.hint)
        inputView.setHint(item.hint)
        // A non-zero format label overwrites the hint set just above, so the label is the hint that stays.
        if (format.labelResId != 0) {
            inputView.setHint(itemView.context.getString(format.labelResId))
        }
        inputView.setActionRight(listener)

        // Zero means no icon, so the drawable is cleared explicitly. Otherwise an icon from an
        // earlier bind would stay.
        if (format.actionDrawableRes != 0) {
            inputView.setDrawableRight(ContextCompat
                    .getDrawable(itemView.context, format.actionDrawableRes))
        } else {
            inputView.setDrawableRight(null)
        }

        inputView.setInputType(format.inputType)
        inputView.setImeOptions(format.imeOptions)

        // Editable fields take typing and have no tap handler. Non-editable ones (Chooser, Date,
        // File) send taps on the input to onActionClick instead.
        if (format.editable) {
            inputView.setOnClickListener(null)
            inputView.writeOnly()
        } else {
            inputView.setOnClickListener(listener)
            inputView.readOnly()
        }
    }

    private fun getInputFormat(type: FieldModel.Type): EditTextFormat {
        return when (type) {
            is FieldModel.Type.Chooser -> EditTextFormat(
                    editable = false,
                    inputType = InputType.TYPE_CLASS_TEXT,
                    imeOptions = EditorInfo.IME_ACTION_NEXT,
                    labelResId = R.string.common_choose_placeholder,
                    actionDrawableRes = R.drawable.ic_dropdown
            )
            is FieldModel.Type.Text -> {
                // The scan icon is added on top of whichever text format follows. For example,
                // scan=true with Number gives an editable number field with IME_ACTION_NEXT, the
                // answer placeholder and ic_scan.
                val actionIconRes = if (type.scan) R.drawable.ic_scan else 0
                when (type.format) {
                    // Only plain text allows multiple lines and uses IME_NULL instead of
                    // IME_ACTION_NEXT.
                    FieldModel.Type.Text.Format.Text -> EditTextFormat(
                            editable = true,
                            inputType = InputType.TYPE_CLASS_TEXT or
                                    InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                            imeOptions = EditorInfo.IME_NULL,
                            labelResId = R.string.common_answer_placeholder,
                            actionDrawableRes = actionIconRes
                    )
                    FieldModel.Type.Text.Format.Number -> EditTextFormat(
                            editable = true,
                            inputType = InputType.TYPE_CLASS_NUMBER,
                            imeOptions = EditorInfo.IME_ACTION_NEXT,
                            labelResId = R.string.common_answer_placeholder,
                            actionDrawableRes = actionIconRes
                    )
                    // Date text cannot be typed, so the value arrives only through the action
                    // path.
                    FieldModel.Type.Text.Format.Date -> EditTextFormat(
                            editable = false,
                            inputType = InputType.TYPE_CLASS_DATETIME,
                            imeOptions = EditorInfo.IME_ACTION_NEXT,
                            labelResId = R.string.common_ddmmyy_placeholder,
                            actionDrawableRes = actionIconRes
                    )
                    FieldModel.Type.Text.Format.Phone -> EditTextFormat(
                            editable = true,
                            inputType = InputType.TYPE_CLASS_PHONE,
                            imeOptions = EditorInfo.IME_ACTION_NEXT,
                            labelResId = R.string.common_phone_placeholder,
                            actionDrawableRes = actionIconRes
                    )
                    FieldModel.Type.Text.Format.Email -> EditTextFormat(
                            editable = true,
                            inputType = InputType.TYPE_CLASS_TEXT or
                                    InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                            imeOptions = EditorInfo.IME_ACTION_NEXT,
                            labelResId = R.string.common_email_placeholder,
                            actionDrawableRes = actionIconRes
                    )
                }
            }
            is FieldModel.Type.File -> EditTextFormat(
                    editable = false,
                    inputType = 0,
                    imeOptions = 0,
                    labelResId = 0,
                    actionDrawableRes = 0
            )
        }
    }

    /**
     * In labelResId and actionDrawableRes, zero means none, which is what bind checks for.
     */
    data class EditTextFormat(
            val editable: Boolean,
            val inputType: Int,
            val imeOptions: Int,
            @StringRes val labelResId: Int,
            @DrawableRes val actionDrawableRes: Int
    )
}
