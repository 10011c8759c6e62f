/*
 * Builds a bottom sheet that asks the user to confirm deleting one item. It shows a title, the
 * item's name as subtitle, and a single Negative-styled button whose label holds the size in
 * readable units. A tap on that button calls onDelete(true) and then closes the sheet. onDelete is
 * not called when the sheet is closed in any other way. The string provider is resolved from the
 * app's assembly only on first use.
 */
package com.elberex.core.dialogs.downloads

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.R
import com.elberex.core.visible
import com.elberex.core.dialogs.BaseBottomSheetDialog
import com.elberex.core.dialogs.adapter.DialogButtonAdapter
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.StringProvider
import com.elberex.core.utils.FileSizeUtils

class DeleteDialog(
    private val name: String,
    private val size: Long,
    private val onDelete: (Boolean) -> Unit
) : Dialog() {

    companion object {
        /**
         * The button id that the click callback checks before it reports a deletion.
         */
        const val ButtonDelete = 1
    }

    /**
     * Resolved lazily, so the lookup first runs when create formats the size label, not when the
     * dialog is constructed.
     */
    private val stringProvider: StringProvider by lazy {
        BaseApp.getApplication().getAssembly()
            .getInstance(StringProvider::class.java)
    }

    override fun create(context: Context): android.app.Dialog {
        // Assigned once the dialog is built, so the button can close it
        var dismissListener: (() -> Unit)? = null

        // The delete label is a format string whose placeholder gets the size, rendered with the
        // unit names from the string provider.
        val buttonAdapter = DialogButtonAdapter(
            listOf(
                DialogButtonAdapter.Button(
                    ButtonDelete, context.getString(R.string.common_delete_s_button)
                        .format(
                            FileSizeUtils.readableFileSizeAdvertised(
                                size,
                                stringProvider.getSizeUnitList()
                            )
                        ),
                    DialogButtonAdapter.Button.Type.Negative
                )
            )
        ) { button, _ ->
            if (button.id == ButtonDelete) onDelete(true)
            // The sheet closes after every button tap. dismissListener is set once build returns,
            // and a tap can only come after the sheet is shown.
            dismissListener?.invoke()
        }

        return BaseBottomSheetDialog.Builder(context)
            .view(
                LayoutInflater.from(context)
                    .inflate(R.layout.dialog_bottom_sheet_question, null)
                    .apply {
                        val title = findViewById<TextView>(R.id.title)
                        val subtitle = findViewById<TextView>(R.id.subtitle)
                        val list = findViewById<RecyclerView>(R.id.list)

                        title.text = context.getString(R.string.common_dialog_delete_material_title)

                        subtitle.text = name
                        subtitle.visible()

                        list.layoutManager = LinearLayoutManager(context)
                        // The list holds only the one delete button and uses a vertical linear
                        // layout.
                        list.adapter = buttonAdapter
                    }
            )
            .closable(true)
            .build()
            .apply {
                // Links the button's callback to this built dialog, which closes the loop that the
                // button adapter could not reach before the dialog existed.
                dismissListener = this::dismiss
            }
    }
}
