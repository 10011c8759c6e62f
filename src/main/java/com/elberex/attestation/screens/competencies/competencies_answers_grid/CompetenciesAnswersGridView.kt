/*
 * Android screen that shows the competency answers grid, using the shared certification question
 * view. bindView turns the check layout's previous button into a hidden try-again button and its
 * next button into an exit button, and hides the finish button. It also swaps the standard toolbar
 * for a custom one whose back arrow also exits. Tapping a grid item sends only its position to the
 * presenter. The try-again button appears only when the presenter calls showAgain.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import android.view.View
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.certification.data.answers.Item
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.certification.widgets.CheckLayout
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.image.ImageHelper

class CompetenciesAnswersGridView :
    CertificationAndroidView<CompetenciesAnswersGridView, CompetenciesAnswersGridPresenter>(BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java)) {

    private val customCheckLayout: CheckLayout by bind(R.id.custom_check_layout)
    private val titleView: TextView by bind(R.id.title)

    override fun getLayoutId(): Int = R.layout.screen_attestation_final_details

    /**
     * Only the position is forwarded, and the item and its selected state are ignored.
     */
    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        presenter.onQuestionClick(position)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        customCheckLayout.prevButton.onClick { presenter.onAgainClick() }
        customCheckLayout.prevButton.active()
        // Starts hidden, so the try-again button shows only after showAgain is called for a
        // competency with attempts left.
        customCheckLayout.prevButton.hide()
        customCheckLayout.prevButton.style(R.style.Button)
        customCheckLayout.prevButton.text(context.string(R.string.common_try_again_text))
        customCheckLayout.nextButton.onClick { presenter.onEndButtonClick() }
        customCheckLayout.nextButton.active()
        customCheckLayout.nextButton.style(R.style.ButtonOutline)
        customCheckLayout.nextButton.text(context.string(R.string.common_exit_button))
        customCheckLayout.finishButton.hide()
        customCheckLayout.setStatus(CheckLayout.Status.None)

        // Clears the base layout's background.
        view.findViewById<View>(R.id.certification_layout).background = null
        view.findViewById<View>(R.id.toolbar).visibility = View.GONE
        // Back navigation on the custom toolbar behaves the same as the exit button.
        view.findViewById<ElberexToolbar>(R.id.custom_toolbar).setNavigationOnClickListener {
            presenter.onEndButtonClick()
        }
        // Calls the base implementation directly, because this class overrides hideCheckLayout to
        // do nothing.
        super.hideCheckLayout()
    }

    override fun isProgressStatusVisible(): Boolean = false

    /**
     * Left empty so calls from the base class cannot change the check layout configured in
     * bindView.
     */
    override fun showCheckLayout() {
        // Do nothing
    }

    override fun hideCheckLayout() {
        // Do nothing
    }

    override fun setTitle(title: String?) {
        titleView.text = title
    }

    fun showAgain() {
        // invalidate follows the visibility change so the button is redrawn with its new state.
        customCheckLayout.prevButton.show()
        customCheckLayout.prevButton.invalidate()
    }

    fun hideAgain() {
        customCheckLayout.prevButton.hide()
        customCheckLayout.prevButton.invalidate()
    }

    fun showNoNetworkToast() = Notifier.notify(root, com.elberex.core.R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
}
