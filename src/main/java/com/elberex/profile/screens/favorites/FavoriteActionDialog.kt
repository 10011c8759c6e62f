/*
 * Builds a bottom-sheet dialog of actions for one favorite entry: one Positive button per Open
 * breadcrumb and a Negative remove button, under a title made from the entity type and name. A
 * button click only records the chosen id and dismisses the dialog. The dismiss listener then
 * looks that id up among the crumbs and passes the match to confirm. Because the choice is
 * delivered on dismiss, a sheet closed without a click calls nothing.
 */
package com.elberex.profile.screens.favorites

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.R
import com.elberex.core.dialogs.CustomBottomSheetDialog
import com.elberex.core.dialogs.adapter.DialogButtonAdapter
import com.elberex.core.string

class FavoriteActionDialog(
    private val entityTitle: String,
    private val entityType: String,
    private val breadcrumbs: List<Crumb>,
    private val confirm: (Crumb) -> Unit
) : Dialog() {

    override fun create(context: Context): android.app.Dialog {
        // Both locals are captured by closures: the adapter callback writes buttonId and calls
        // dismissListener, which is only filled in once the dialog has been built further down.
        var buttonId: Int? = null
        var dismissListener: (() -> Unit)? = null

        // Remove is always appended, so the sheet offers a remove button even when breadcrumbs is
        // empty.
        val allCrumbs = breadcrumbs + Crumb.Remove()

        val dialogBuilder = CustomBottomSheetDialog.Builder(context)

        // Remove has order Int.MIN_VALUE, so it always sorts last; for example, Open crumbs with
        // orders 1 and 3 give buttons in the order 3, 1, then remove.
        val buttons = allCrumbs.sortedByDescending(Crumb::order)
            .map { crumb ->
                when (crumb) {
                    is Crumb.Remove -> DialogButtonAdapter.Button(
                        crumb.id,
                        context.getString(R.string.common_remove_from_favorites_button),
                        DialogButtonAdapter.Button.Type.Negative
                    )
                    is Crumb.Open -> DialogButtonAdapter.Button(
                        crumb.id,
                        crumb.title.toEntityString(context),
                        DialogButtonAdapter.Button.Type.Positive
                    )
                }
            }
        val adapter = DialogButtonAdapter(buttons) { button: DialogButtonAdapter.Button, _ ->
            buttonId = button.id
            dismissListener?.invoke()
        }

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_sheet_small_title, null)
        val title: TextView = view.findViewById(R.id.dialog_title)
        val list: RecyclerView = view.findViewById(R.id.list)
        title.text = getTitleString(context, entityTitle, entityType)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter

        with(dialogBuilder) {
            view(view)
            closable(false)
            cancelable(true)
        }
        val dialog = dialogBuilder.build()
        dismissListener = dialog::dismiss

        // Runs on every dismiss; if no button was tapped, buttonId is null and nothing matches.
        // Ids are searched in allCrumbs in their original order, so with a duplicate id the
        // earlier crumb wins.
        dialog.setOnDismissListener { _ ->
            allCrumbs.firstOrNull { it.id == buttonId }?.also(confirm)
        }

        return dialog
    }

    private fun getTitleString(context: Context, name: String, type: String): String {
        val part = when(type) {
            "competency" -> context.string(R.string.common_test_text)
            "events" -> context.string(R.string.common_event_title_text)
            "gift" -> context.string(R.string.common_gift_text)
            "discover" -> context.string(R.string.common_video_text)
            "tests" -> context.string(R.string.common_test_text)
            "task" -> context.string(R.string.common_task_text)
            "info", "info_material" -> context.string(R.string.info_screen_title_text)
            "trajectory" -> context.string(R.string.common_trajectories_default_text)
            "team" -> context.string(R.string.common_colleague_text)
            "interviews" -> context.string(R.string.common_survey_text)
            "learning_programs" -> context.string(R.string.common_journey_text)
            else -> ""
        }
        // An unrecognised type gives an empty part, so the result is a single space followed by
        // the quoted name.
        return titleString.format(part, name)
    }

    sealed class Crumb(val id: Int, val title: String, val order: Int) {
        class Open(id: Int, title: String, order: Int) : Crumb(id, title, order)
        /**
         * Id -1 is what the dismiss listener matches when the remove button was tapped.
         */
        class Remove : Crumb(-1, "", Int.MIN_VALUE)
    }

    private fun String.toEntityString(context: Context): String =
        String.format(context.string(R.string.common_go_to_material_s_button), this)

    companion object {
        // parameters: <entity title> "<entity name>"
        // example: Опрос "Знакомство с коллегами"
        const val titleString: String = "%s \"%s\""
    }
}
