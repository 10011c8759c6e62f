/*
 * Builds a bottom-sheet dialog with an offline icon, a title, a description and one confirm
 * button, and tells the caller's callback how the dialog was closed. The callback sits in a local
 * wrapper that is cleared after its first use. A button tap therefore reports Button and then
 * dismisses the dialog, and the dismiss listener that fires afterwards finds the wrapper empty and
 * reports nothing. Closing the dialog any other way reports Dismiss.
 */
package com.elberex.learningprograms.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.dialogs.BaseBottomSheetDialog
import com.elberex.core.view.ElberexCircleProgressButtonView
import com.elberex.learning_programs.R

class NodeOfflineDialog(
        private val action: (Action) -> Unit
) : Dialog() {

    enum class Action {
        Dismiss, Button
    }

    override fun create(context: Context): android.app.Dialog {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_info_button, null)

        val icon: ImageView = view.findViewById(R.id.icon)
        val hide: View = view.findViewById(R.id.hide)
        val title: TextView = view.findViewById(R.id.title)
        val description: TextView = view.findViewById(R.id.description)
        val confirmButton: ElberexCircleProgressButtonView = view.findViewById(R.id.btn_confirm)

        // Shadows the constructor property and holds the dismiss call; it stays null until the
        // dialog is built further down.
        var action: (() -> Unit)? = null
        // Reported at most once, by either the button or the dismissal
        var oneTimeAction: ((Action) -> Unit)? = this.action

        icon.visibility = View.VISIBLE
        icon.setImageResource(R.drawable.ic_offline_secondary_40)

        confirmButton.visibility = View.VISIBLE
        confirmButton.setText(context.getString(R.string.common_3g_connection_refresh_page_button))
        confirmButton.showButton()
        confirmButton.setOnClickListener {
            oneTimeAction?.invoke(Action.Button)
            oneTimeAction = null
            action?.invoke()
        }

        title.visibility = View.VISIBLE
        title.text = context.getString(R.string.common_3g_connection_absent_alert_title)

        description.visibility = View.VISIBLE
        description.text = context.getString(R.string.common_3g_connection_absent_alert_recomend_text)

        hide.visibility = View.GONE

        val dialog = BaseBottomSheetDialog.Builder(context)
                .view(view)
                .build()

        // Set only after building because it needs the dialog instance; the click listener reads
        // it only at tap time, by which point it is filled.
        action = dialog::dismiss

        dialog.setOnDismissListener {
            oneTimeAction?.invoke(Action.Dismiss)
            oneTimeAction = null
        }

        return dialog
    }
}
