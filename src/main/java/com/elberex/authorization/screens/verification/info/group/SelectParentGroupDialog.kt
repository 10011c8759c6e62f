/*
 * Shows the given items as buttons in a bottom-sheet dialog. Tapping a button finds the matching
 * item by id, passes it to the listener and then closes the sheet. The dialog is built only when
 * create is called.
 */
package com.elberex.authorization.screens.verification.info.group

import android.app.Dialog as BaseDialog
import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.R
import com.elberex.core.dialogs.CustomBottomSheetDialog
import com.elberex.core.dialogs.adapter.DialogButtonAdapter

class SelectParentGroupDialog(
    val items: List<Item>,
    val listener: (Item) -> Unit
) : Dialog() {

    override fun create(context: Context): BaseDialog {
        // Starts as null and is set only after the builder returns. The click lambda captures this
        // variable, so it can dismiss the sheet that holds the list.
        var dialog: BaseDialog? = null
        val adapter = DialogButtonAdapter(
            items = items.map {
                DialogButtonAdapter.Button(
                    it.id,
                    title = it.title,
                    type = DialogButtonAdapter.Button.Type.Positive
                )
            }
        ) { model, position ->
            items.firstOrNull { it.id == model.id }?.let {
                listener(it)
                dialog?.dismiss()
            }
        }
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_quality_chooser, null)
        view.findViewById<RecyclerView>(R.id.list).adapter = adapter
        return CustomBottomSheetDialog.Builder(context)
            .view(view)
            .build()
            .also { dialog = it }
    }

    class Item(
        val id: Int,
        val title: String
    )
}
