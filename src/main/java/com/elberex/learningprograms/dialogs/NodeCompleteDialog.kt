/*
 * Builds a bottom-sheet dialog that reports the outcome of a learning-program node. The sealed
 * Status value passed in selects the icon, title, description, button text and whether a date row
 * is shown, through one private lookup method for each. create inflates the layout, fills the
 * views from those lookups, and wires the confirm button to call the optional callback and then
 * dismiss the sheet. For a Completed status, the suspend nextNode runs in the supplied scope
 * before the button gets its text and click handler.
 */
package com.elberex.learningprograms.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.elberex.common_utils.notification.Dialog
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.dialogs.BaseBottomSheetDialog
import com.elberex.core.gone
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.ElberexCircleProgressButtonView
import com.elberex.core.visible
import com.elberex.learning_programs.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Every visual choice comes from status; when onConfirmClick is null, a confirm tap only
 * dismisses.
 */
class NodeCompleteDialog(
    private val status: Status,
    private val onConfirmClick: (() -> Unit)? = null
) : Dialog() {

    /**
     * Each call inflates a fresh layout, so visibility changes such as hiding the description
     * never carry over between dialogs.
     */
    override fun create(context: Context): android.app.Dialog {
        // Set once the dialog is built; dismisses it after the confirm click
        var dismissListener: (() -> Unit)? = null
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_trajectory_complete_verify, null)
        val icon = contentView.findViewById<ImageView>(R.id.icon)
        val title = contentView.findViewById<TextView>(R.id.title)
        val description = contentView.findViewById<TextView>(com.elberex.learning_programs.R.id.description)
        val dateContainer = contentView.findViewById<View>(R.id.date_container)
        val date = contentView.findViewById<TextView>(R.id.date)
        val time = contentView.findViewById<TextView>(R.id.time)
        val confirmBtn = contentView.findViewById<ElberexCircleProgressButtonView>(R.id.btn_confirm)

        icon.setImageResource(getIcon(status))
        // Locked hides the button, so the empty text that getBtnConfirmText returns for Locked is
        // never shown.
        if (status is Status.Locked) {
            confirmBtn.gone()
        } else {
            confirmBtn.visible()
            if (status is Status.Completed) {
                // The loading state covers the wait for nextNode; no click handler is attached
                // here until it returns. If nextNode throws, the text, showButton and listener
                // steps after it are skipped.
                status.scope.launch {
                    confirmBtn.showLoading()
                    status.nextNode()
                    confirmBtn.setText(getBtnConfirmText(context, status))
                    confirmBtn.showButton()
                    confirmBtn.setOnClickListener {
                        onConfirmClick?.invoke()
                        dismissListener?.invoke()
                    }
                }
            } else {
                // Error and ModuleCompleted need no suspend work, so the button is ready at once.
                confirmBtn.setText(getBtnConfirmText(context, status))
                confirmBtn.showButton()
                confirmBtn.setOnClickListener {
                    onConfirmClick?.invoke()
                    dismissListener?.invoke()
                }
            }
        }

        title.text = getTitle(context, status)
        description.text = getDescription(context, status)
        // Only ModuleCompleted with FAILURE yields an empty description, which hides the view
        // instead of leaving a blank gap.
        if (description.text.isEmpty()) {
            description.visibility = View.GONE
        }

        // The row shows only for dates a week or more away. Nearer dates are shown as remaining
        // time inside the description instead (see getDescription).
        if (status is Status.Completed &&
            status.date != null &&
            !status.date.isRelative()
        ) {
            dateContainer.visible()
            date.text = status.date.timeHandler.getDate(context, status.date.timestamp)
            time.text = status.date.timeHandler.getTimeAndWeekDay(status.date.timestamp)
        } else {
            dateContainer.gone()
        }

        return BaseBottomSheetDialog.Builder(context).apply {
            view(contentView)
        }.build().also {
            // The sheet exists only after build, so it is captured here; the click lambdas above
            // read dismissListener when tapped, by which time it is set.
            dismissListener = { it.dismiss() }
        }
    }

    /**
     * For Completed, the title depends only on Success versus Failed and ignores date and retry.
     */
    private fun getTitle(
        context: Context,
        status: Status
    ): String = when (status) {
        is Status.Error -> context.getString(R.string.common_trajectories_status_material_not_available_title_text)
        is Status.ModuleCompleted -> when (status.status) {
            StatusMaterial.FAILURE -> context.getString(R.string.common_trajectory_failed_text)
            else -> context.getString(R.string.common_trajectories_status_training_completed_title_text)
        }
        is Status.Completed -> when (status.status) {
            is Status.Completed.Status_2.Failed ->
                context.getString(R.string.common_trajectories_passed_the_lp_of_trajectories_title_text)

            is Status.Completed.Status_2.Success ->
                context.getString(R.string.common_trajectories_сompleting_the_lp_of_trajectories_title_text)
        }
        is Status.Locked -> context.getString(R.string.common_trajectories_type_consecutive_hint_title_text)
    }

    private fun getDescription(
        context: Context,
        status: Status
    ): String = when (status) {
        is Status.Error -> context.getString(R.string.common_trajectories_status_material_not_available_discr_text)
        is Status.ModuleCompleted -> when (status.status) {
            StatusMaterial.FAILURE -> ""
            else -> context.getString(R.string.common_trajectories_status_training_completed_discr_text)
        }
        is Status.Completed -> {
            // A date takes precedence over the pass or fail result, so a dated Completed never
            // shows the retry or failed-repeat text.
            when {
                status.date != null -> when {
                    status.date.isRelative() -> {
                        // The time handler formats the remaining time, which becomes the argument
                        // of the format string.
                        val remainingTime = status.date.timeHandler.getRelativeRemaningTime(status.date.timestamp)
                        context.getString(R.string.common_trajectories_сompleting_the_lp_of_trajectories_in_hour_text, remainingTime)
                    }
                    else -> context.getString(R.string.common_trajectories_сompleting_the_lp_of_trajectories_by_date_text)
                }
                else -> when (status.status) {
                    is Status.Completed.Status_2.Failed -> {
                        // When a retry is allowed, the description is the same as for Success;
                        // only the icon and button differ.
                        if (status.status.retry) {
                            context.getString(R.string.common_trajectories_сompleting_the_lp_of_trajectories_discr_text)
                        } else {
                            context.getString(R.string.common_trajectories_lp_failed_repeat_text)
                        }
                    }
                    is Status.Completed.Status_2.Success ->
                        context.getString(R.string.common_trajectories_сompleting_the_lp_of_trajectories_discr_text)
                }
            }
        }
        is Status.Locked -> context.getString(R.string.common_trajectories_type_consecutive_hint_discr_text)
    }

    private fun getBtnConfirmText(
        context: Context,
        status: Status
    ): String = when (status) {
        is Status.Error -> context.getString(R.string.common_support_button)
        is Status.ModuleCompleted -> context.getString(R.string.common_finish_button)
        is Status.Completed -> when {
            // This mirrors getDescription: any date leads to the finish button, whatever the
            // result.
            status.date != null -> context.getString(R.string.common_finish_button)
            else -> when (status.status) {
                is Status.Completed.Status_2.Failed -> {
                    if (status.status.retry) {
                        context.getString(R.string.common_trajectories_move_start_training_button)
                    } else {
                        context.getString(R.string.common_trajectories_lp_next_go_to_next_program_text)
                    }
                }
                is Status.Completed.Status_2.Success -> {
                    context.getString(R.string.common_trajectories_lp_next_go_to_next_program_text)
                }
            }
        }
        is Status.Locked -> ""
    }

    /**
     * The icon ignores the date and depends only on the variant, the material status and retry.
     */
    @DrawableRes
    private fun getIcon(
        status: Status
    ): Int = when (status) {
        is Status.Error -> R.drawable.ic_alert_triangle_secondary_40
        is Status.ModuleCompleted -> when (status.status) {
            StatusMaterial.FAILURE -> R.drawable.ic_face_frown_secondary_40
            else -> R.drawable.ic_checked_bg_secondary_40
        }
        is Status.Completed -> {
            when (status.status) {
                is Status.Completed.Status_2.Failed -> when {
                    status.status.retry -> R.drawable.ic_refresh_secondary_40
                    else -> R.drawable.ic_face_frown_secondary_40
                }
                is Status.Completed.Status_2.Success ->  R.drawable.ic_hand_up_on_square_secondary_40
            }
        }
        is Status.Locked -> R.drawable.ic_alert_secondary_40
    }
    /**
     * Each subclass carries only what its own branches in the lookups read.
     */
    sealed class Status {
        class Locked: Status()
        object Error: Status()
        class ModuleCompleted(val status: StatusMaterial): Status()
        /**
         * scope and nextNode are used only by create, to load the next node before enabling the
         * button; status and date drive the texts and icon.
         */
        class Completed(
            val status: Status_2,
            val date: Date?,
            val scope: CoroutineScope,
            val nextNode: suspend () -> Unit
        ): Status() {
            /**
             * timestamp is in seconds, since isRelative multiplies it by 1000 to compare with the
             * current time in milliseconds.
             */
            class Date(val timeHandler: ElberexTimeHandler, val timestamp: Int) {
                fun isRelative(): Boolean {
                    val millis = timestamp.toLong() * 1000
                    // abs makes past and future symmetric. The limit is 604,800,000 ms; a
                    // timestamp 3 days ahead gives 259,200,000 ms, which is below it, so it is
                    // relative. One 8 days back gives 691,200,000 ms, which is not relative, so
                    // the date row is shown.
                    return abs(millis - System.currentTimeMillis()) < 1000L * 60 * 60 * 24 * 7 //week
                }
            }
            sealed class Status_2 {
                class Success: Status_2()
                /**
                 * retry true selects the refresh icon and the start-training button; false selects
                 * the frown icon and the next-program button.
                 */
                class Failed(val retry: Boolean): Status_2()
            }
        }
    }

}
