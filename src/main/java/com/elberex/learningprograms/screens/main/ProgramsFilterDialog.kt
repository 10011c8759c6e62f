/*
 * Shows a filter dialog with two sort radio buttons and five status checkboxes, and reports the
 * user's choices back as a boolean array. The companion constants give each option's position in
 * that array. The incoming array is only read, to pre-check options. When Done is pressed, a new
 * array in the same layout is built from the views and passed to the callback. Cancel only
 * dismisses the dialog and does not call the callback.
 */
package com.elberex.learningprograms.screens.main

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import com.elberex.core.string
import com.elberex.learning_programs.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Locale

class ProgramsFilterDialog(context: Context) : MaterialAlertDialogBuilder(context) {

    companion object {
        /**
         * Indexes 0 and 1 are the sort radio buttons and indexes 2 to 6 are the status checkboxes,
         * so any array passed in or returned needs at least 7 entries.
         */
        const val BY_DEFAULT_INDEX = 0
        const val RATING_DECREASING_INDEX = 1
        const val ASSIGNED_INDEX = 2
        const val IN_PROGRESS_INDEX = 3
        const val ON_REVIEW_INDEX = 4
        const val FAILED_INDEX = 5
        const val SUCCESS_INDEX = 6
    }

    /**
     * The selected array is never written here, and an array shorter than 7 throws
     * ArrayIndexOutOfBoundsException at the reads below; onDoneClick runs only when Done is
     * pressed, never on Cancel.
     */
    fun show(selected: BooleanArray, onDoneClick: (selected: BooleanArray) -> Unit) {
        val layout = View.inflate(
            context, R.layout.dialog_programs_filter, null
        )

        val ratingDecreasing = layout
            .findViewById<RadioButton>(R.id.rating_decreasing)
        val byDefault = layout
            .findViewById<RadioButton>(R.id.by_default)

        val assigned = layout
            .findViewById<CheckBox>(R.id.assigned)
        val inProgress = layout
            .findViewById<CheckBox>(R.id.in_progress)
        val onReview = layout
            .findViewById<CheckBox>(R.id.on_review)
        val failed = layout
            .findViewById<CheckBox>(R.id.failed)
        val passed = layout
            .findViewById<CheckBox>(R.id.passed)

        // Each status label gets its first character title-cased in the default locale, for
        // example "assigned" becomes "Assigned"; text that already starts with an upper-case
        // letter or a non-letter is left unchanged.
        assigned.text = context.resources
            .getText(
                R.string.common_assigned_fem_gen_status_text
            ).toString().replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
            }
        inProgress.text = context.resources
            .getText(
                R.string.common_in_progress_status_text
            ).toString().replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
            }
        onReview.text = context.resources
            .getText(
                R.string.common_under_check_status_text
            ).toString().replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
            }
        failed.text = context.resources
            .getText(
                R.string.common_failed_fem_gen_status_text
            ).toString().replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
            }
        passed.text = context.resources
            .getText(
                R.string.common_passed_fem_gen_status_text
            ).toString().replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
            }

        // A true entry checks its view and a false entry leaves the view as the layout defines it,
        // so nothing is unchecked here.
        if (selected[BY_DEFAULT_INDEX]) {
            byDefault.isChecked = true
        }

        if (selected[RATING_DECREASING_INDEX]) {
            ratingDecreasing.isChecked = true
        }

        if (selected[ASSIGNED_INDEX]) {
            assigned.isChecked = true
        }

        if (selected[IN_PROGRESS_INDEX]) {
            inProgress.isChecked = true
        }

        if (selected[ON_REVIEW_INDEX]) {
            onReview.isChecked = true
        }

        if (selected[FAILED_INDEX]) {
            failed.isChecked = true
        }

        if (selected[SUCCESS_INDEX]) {
            passed.isChecked = true
        }

        setTitle(R.string.common_filters_title_text)
        setView(layout)
        setNegativeButton(
            string(
                context, R.string.common_cancel_button
            )
        ) { dialog, _ ->
            dialog.dismiss()
        }
        // The view states are read when Done is clicked, so the result reflects the user's edits
        // rather than the incoming array.
        setPositiveButton(
            string(
                context, R.string.common_done_button
            )
        ) { _, _ ->
            val result = BooleanArray(7) { false }

            result[BY_DEFAULT_INDEX] = byDefault.isChecked
            result[RATING_DECREASING_INDEX] = ratingDecreasing.isChecked
            result[ASSIGNED_INDEX] = assigned.isChecked
            result[IN_PROGRESS_INDEX] = inProgress.isChecked
            result[ON_REVIEW_INDEX] = onReview.isChecked
            result[FAILED_INDEX] = failed.isChecked
            result[SUCCESS_INDEX] = passed.isChecked

            onDoneClick(result)
        }

        // The title, layout and buttons must all be set before this call, because the builder
        // creates the dialog from whatever has been configured.
        super.show()
    }
}
