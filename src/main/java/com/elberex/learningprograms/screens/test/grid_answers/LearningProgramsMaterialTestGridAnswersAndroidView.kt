/*
 * Android view for the material test's grid-of-answers result screen, built on the shared
 * certification question view. bindView repurposes the CheckLayout: the previous button becomes a
 * hidden "try again" button that calls onAgainClick, and the next button becomes an "exit" button
 * that calls onEndButtonClick. It also hides the finish button, the stock toolbar and the layout
 * background. showCheckLayout and hideCheckLayout do nothing here, so the base class cannot toggle
 * the layout after setup. The presenter instead shows or hides the retry button through showAgain
 * and hideAgain. Selecting a grid item passes only its position to the presenter.
 */
package com.elberex.learningprograms.screens.test.grid_answers

import android.view.View
import android.widget.TextView
import com.elberex.certification.data.answers.Item
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.certification.widgets.CheckLayout
import com.elberex.core.bind
import com.elberex.core.string
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.image.ImageHelper
import com.elberex.learning_programs.R
import javax.inject.Inject

class LearningProgramsMaterialTestGridAnswersAndroidView @Inject constructor(imageHelper: ImageHelper)
    : CertificationAndroidView<LearningProgramsMaterialTestGridAnswersAndroidView, LearningProgramsMaterialTestGridAnswersPresenter>(imageHelper) {

    private val customCheckLayout: CheckLayout by bind(R.id.custom_check_layout)

    private val titleView: TextView by bind(R.id.title)

    override fun bindView(view: View) {
        super.bindView(view)

        // The retry button starts hidden and becomes visible only through showAgain.
        customCheckLayout.run {
            prevButton.run {
                onClick { presenter.onAgainClick() }
                active()
                hide()
                style(R.style.Button)
                text(this@LearningProgramsMaterialTestGridAnswersAndroidView.context.string(R.string.common_try_again_text))
            }

            nextButton.run {
                onClick { presenter.onEndButtonClick() }
                active()
                style(R.style.ButtonOutline)
                text(this@LearningProgramsMaterialTestGridAnswersAndroidView.context.string(R.string.common_exit_button))
            }

            finishButton.hide()

            setStatus(CheckLayout.Status.None)
        }

        view.apply {
            findViewById<View>(R.id.certification_layout).background = null

            findViewById<View>(R.id.toolbar).visibility = View.GONE
            // Back navigation on the custom toolbar ends the screen the same way the exit button
            // does.
            findViewById<ElberexToolbar>(R.id.custom_toolbar).setNavigationOnClickListener { presenter.onEndButtonClick() }
        }

        // The base implementation is called explicitly because this class's own override is empty.
        super.hideCheckLayout()
    }

    override fun getLayoutId(): Int = R.layout.screen_material_test_grid_answers

    override fun isProgressStatusVisible(): Boolean = false

    // The check layout stays as set up in bindView
    override fun showCheckLayout() {}

    /**
     * Left empty for the same reason, so the explicit super call in bindView is the only place the
     * base hide logic runs.
     */
    override fun hideCheckLayout() {}

    /**
     * The item and the selected flag are ignored; only the position reaches the presenter.
     */
    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        presenter.onQuestionClick(position)
    }

    override fun setTitle(title: String?) {
        titleView.text = title
    }

    /**
     * invalidate forces a redraw after the visibility change.
     */
    fun showAgain() {
        customCheckLayout.prevButton.run {
            show()
            invalidate()
        }
    }

    fun hideAgain() {
        customCheckLayout.prevButton.run {
            hide()
            invalidate()
        }
    }

    /**
     * Shows a long notification on the root view saying the test can only be taken online.
     */
    fun showTestOnlineRequired() {
        Notifier.notify(root, R.string.tests_online_only_error_text, Notifier.Length.LONG)
    }
}
