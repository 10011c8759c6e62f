/*
 * Adapts the shared certification question view for one learning-program material interaction. It
 * adds two dialogs that the user cannot cancel: one shows the points earned and one reports a
 * wrong answer. In both, the continue button requests the screen's finish before it dismisses the
 * dialog. The view can also show or clear a toolbar close icon, relabels the finish button and
 * reports the progress status as hidden.
 */
package com.elberex.learningprograms.screens.interactions.mcq

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.certification.widgets.ToolbarView
import com.elberex.certification.widgets.pager.QuestionListener
import com.elberex.core.bind
import com.elberex.core.quantityString
import com.elberex.core.setThrottleFirstClickListener
import com.elberex.core.string
import com.elberex.core.view.image.ImageHelper
import com.elberex.learning_programs.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

class ProgramMaterialInteractionMcqAndroidView @Inject constructor(
        imageHelper: ImageHelper
) : CertificationAndroidView<ProgramMaterialInteractionMcqAndroidView, ProgramMaterialInteractionMcqPresenter>(imageHelper), QuestionListener, View.OnClickListener {

    private val toolbarView: ToolbarView by bind(R.id.toolbar)

    fun showPointsDialog(scores: Int) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_hurray, null, false)
        val dialog = MaterialAlertDialogBuilder(context)
                .setView(dialogView)
                .setCancelable(false)
                .show()
        // scores picks the plural form and also fills the format argument, so a score of 3 gives
        // the plural text for three with 3 in it.
        dialogView.findViewById<TextView>(R.id.scores_text).text = context.quantityString(R.plurals.learn_passing_interactive_first_try_text, scores, scores)
        // The throttle-first listener acts only on the first of a burst of taps, and requestFinish
        // runs before the dialog closes.
        dialogView.findViewById<View>(R.id.continue_training).setThrottleFirstClickListener {
            requestFinish()
            dialog.dismiss()
        }
    }

    fun showIncorrectPopup(fromMenu: Boolean) {
        // fromMenu chooses a separate layout for attempts started from the interaction list. Both
        // layouts must contain continue_training, because the lookup below is typed as non-null.
        val dialogView = LayoutInflater.from(context).inflate(if (fromMenu) R.layout.dialog_incorrect_answer_menu else R.layout.dialog_incorrect_answer, null, false)
        val dialog = MaterialAlertDialogBuilder(context)
                .setView(dialogView)
                .setCancelable(false)
                .show()
        dialogView.findViewById<View>(R.id.continue_training).setThrottleFirstClickListener {
            requestFinish()
            dialog.dismiss()
        }
    }

    fun showExitButton() {
        toolbarView.setIconDrawable(R.drawable.ic_close)
    }

    fun hideExitButton() {
        toolbarView.clearIconDrawable()
    }

    /**
     * Keeps the base behaviour and only replaces the button caption with the common continue text.
     */
    override fun showFinishButton() {
        super.showFinishButton()
        checkLayout.finishButton.text(context.string(R.string.common_continue_button))
    }

    /**
     * Reports the progress status as not visible for this screen.
     */
    override fun isProgressStatusVisible() = false
}
