/*
 * Wraps a Material alert dialog around the inflated test-results layout. Each section keeps the
 * layout's own state until a chained setter fills it and makes it visible. Callers chain setters
 * and then call create, which builds the AlertDialog and stores it in dialog. The button handlers
 * and the description link later dismiss that stored dialog, so it must be created before any
 * click. Views are found lazily in the single inflated tree.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.text.Spannable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import com.elberex.core.R
import com.elberex.core.quantityString
import com.elberex.core.toMarkDown
import com.elberex.core.view.ElberexButtonView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class TestDialogBuilder(context: Context) {
    private val dialogBuilder: AlertDialog.Builder = MaterialAlertDialogBuilder(context)
    /**
     * Inflated once with no parent, and every lazy lookup below searches this tree.
     */
    private val view: View = View.inflate(context, R.layout.dialog_test_results, null)
    /**
     * Stays null until create runs, and until then the dismiss calls in click handlers do nothing.
     */
    var dialog: AlertDialog? = null
    private val dialogDescription: TextView by lazy { view.findViewById(R.id.dialog_description) }
    private val dialogExit: ElberexButtonView by lazy { view.findViewById(R.id.dialog_exit) }
    private val dialogTitle: TextView by lazy { view.findViewById(R.id.dialog_title) }
    private val dialogTimeOver: TextView by lazy { view.findViewById(R.id.dialog_time_over) }
    private val dialogThresholdPassage: TextView by lazy { view.findViewById(R.id.dialog_threshold_passage) }
    private val dialogFilesWarning: TextView by lazy { view.findViewById(R.id.dialog_files_warning) }
    private val dialogStart: ElberexButtonView by lazy { view.findViewById(R.id.dialog_start) }
    private val dialogDetails: ElberexButtonView by lazy { view.findViewById(R.id.dialog_details) }
    private val dialogHint: TextView by lazy { view.findViewById(R.id.dialog_hint) }
    private val dialogProofLayout: LinearLayout by lazy { view.findViewById(R.id.dialog_proof_layout) }
    private val dialogUserId: TextView by lazy { view.findViewById(R.id.dialog_user_id) }
    private val dialogDateEndTest: TextView by lazy { view.findViewById(R.id.dialog_date_end_test) }
    private val syncStatisticPlease: TextView by lazy { view.findViewById(R.id.sync_statistic_please) }

    init {
        // The same view object is attached here, so setter changes made before or after create
        // show in the dialog.
        dialogBuilder.setView(view)
    }

    fun setTitle(title: String) = this.apply {
        dialogTitle.visibility = View.VISIBLE
        dialogTitle.text = title
    }

    fun showTimeOver() = this.apply { dialogTimeOver.visibility = View.VISIBLE }

    fun setDescription(description: String, linkListener: () -> Unit = { }) = this.apply {
        dialogDescription.visibility = View.VISIBLE
        // A tapped link dismisses the dialog first and then runs linkListener.
        dialogDescription.toMarkDown(description) {
            dialog?.dismiss()
            linkListener()
        }
    }

    fun setThresholdPassage(thresholdPassage: String) = this.apply {
        dialogThresholdPassage.visibility = View.VISIBLE
        dialogThresholdPassage.text = thresholdPassage
    }

    /**
     * With null text the layout's own warning text stays, and the warning is shown either way.
     */
    fun setFilesWarning(text: String? = null) = this.apply {
        text?.let {
            dialogFilesWarning.text = it
        }
        dialogFilesWarning.isVisible = true
    }

    /**
     * The callback runs before the dismiss, so it still sees the dialog open.
     */
    fun setButtonStart(name: String, callback: () -> Unit) = this.apply {
        dialogStart.setOnClickListener {
            callback()
            dialog?.dismiss()
        }
        dialogStart.text = name
        dialogStart.visibility = View.VISIBLE
    }

    /**
     * Unlike the lambda overload, this one never dismisses the dialog itself.
     */
    fun setButtonStart(name: String, clickListener: View.OnClickListener) = this.apply {
        dialogStart.setOnClickListener(clickListener)
        dialogStart.text = name
        dialogStart.visibility = View.VISIBLE
    }

    /**
     * Returns Unit rather than the builder, so it cannot sit in a setter chain.
     */
    fun setStyleButtonDetails(style: ElberexButtonView.Style) {
        dialogDetails.setStyle(style)
    }

    fun setButtonDetails(name: String, callback: () -> Unit) = this.apply {
        dialogDetails.setOnClickListener {
            callback()
            dialog?.dismiss()
        }
        dialogDetails.text = name
        dialogDetails.visibility = View.VISIBLE
    }

    fun setButtonExit(name: String, callback: () -> Unit) = this.apply {
        dialogExit.setOnClickListener {
            callback()
            dialog?.dismiss()
        }
        dialogExit.text = name
        dialogExit.visibility = View.VISIBLE
    }

    fun setHint(hint: Spannable) = this.apply {
        dialogHint.text = hint
        dialogHint.visibility = View.VISIBLE
    }

    fun showProofInfo() = this.apply { dialogProofLayout.visibility = View.VISIBLE }

    /**
     * Sets text only and does not change visibility.
     */
    fun setUserID(id: String) = this.apply { dialogUserId.text = id }

    fun setDateEndTest(date: String) = this.apply { dialogDateEndTest.text = date }

    fun setNecessaritySyncStatistic(syncText: String) = this.apply{
      syncStatisticPlease.text = syncText
      showNecessaritySyncStatistic()
    }

    fun showNecessaritySyncStatistic() = this.apply{ syncStatisticPlease.visibility = View.VISIBLE }

    /**
     * Also returns Unit, and it affects only dialogs created after this call.
     */
    fun setCancellable(value: Boolean) {
        dialogBuilder.setCancelable(value)
    }

    fun create(): AlertDialog {
        // Each call builds a new dialog and replaces the stored one, so later dismiss calls reach
        // only the newest.
        return dialogBuilder.create().apply { dialog = this }
    }

    /**
     * Works before or after create because it edits the inflated view directly. A count of 3 shows
     * the plural text formatted with 3, and 0 or a negative count hides it.
     */
    fun showAttempts(count: Int) {
        val view = this.view.findViewById<TextView>(R.id.attempts)
        if (count > 0) {
            view.visibility = View.VISIBLE
            view.text =
                this.view.context.quantityString(R.plurals.common_d_attempts_left_text, count,count)
        } else {
            view.visibility = View.GONE
        }
    }
}
