/*
 * Shows a bottom sheet asking whether to delete all content. It has a delete button labelled with
 * the advertised size of sizeBytes and a cancel button. A button click only records the chosen id
 * and dismisses the sheet. The dismiss listener then turns that record into the Boolean passed to
 * confirm, so the result is reported from one place for every way the sheet closes.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.common_utils.notification.Dialog
import com.elberex.core.R
import com.elberex.core.dialogs.adapter.DialogButtonAdapter
import com.elberex.core.dialogs.adapter.DialogButtonAdapter.Button
import com.elberex.core.utils.FileSizeUtils

class RemoveAllContentDialog(
    private val sizeBytes: Long,
    private val confirm: (Boolean) -> Unit
) : Dialog() {

    companion object {
        const val ButtonDelete = 1
        const val ButtonCancel = 2
    }

    override fun create(context: Context): android.app.Dialog {
        // This is a nullable var because the adapter's click callback is created before the dialog
        // is built and must still be able to dismiss it afterwards.
        var dialog: android.app.Dialog? = null

        // This stays null when the sheet is cancelled without a button press, and in that case
        // confirm receives false.
        var clickedButtonId: Int? = null

        val adapter = DialogButtonAdapter(
            listOf(
                Button(
                    id = ButtonDelete,
                    title = context.getString(
                        R.string.common_delete_s_button,
                        "(${FileSizeUtils.readableFileSizeAdvertised(sizeBytes)})"
                    ),
                    type = Button.Type.Negative
                ),
                Button(
                    id = ButtonCancel,
                    title = context.getString(R.string.common_cancel_button),
                    type = Button.Type.Positive
                )
            )
        ) { button, _ ->
            clickedButtonId = button.id
            dialog?.dismiss()
        }

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_sheet_question, null)

        val title = view.findViewById<TextView>(R.id.title)
        val subtitle = view.findViewById<TextView>(R.id.subtitle)
        val buttonList = view.findViewById<RecyclerView>(R.id.list)
        title.setText(R.string.profile_setting_language_third_screen_content_text)
        subtitle.setText(R.string.change_language_content_delete_request_text)
        buttonList.layoutManager = LinearLayoutManager(context)
        buttonList.adapter = adapter

        val builder = CustomBottomSheetDialog.Builder(context)
        builder.view(view)
        builder.closable(false)
        builder.cancelable(true)

        dialog = builder.build()

        // Every close path ends here: Delete, Cancel or a cancel gesture. Confirm is true only
        // when the last button clicked was Delete.
        dialog.setOnDismissListener {
            confirm(clickedButtonId == ButtonDelete)
        }

        return dialog
    }
}
