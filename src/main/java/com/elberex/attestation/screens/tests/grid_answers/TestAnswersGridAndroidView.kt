/*
 * Shows the answers grid after a test by reusing a certification screen, with its check layout
 * turned into try-again and exit buttons. bindView wires those buttons to the presenter, hides the
 * stock toolbar, background and finish button, and hides the check layout once through the base
 * class. After that, the overrides make the base show and hide calls do nothing. The presenter
 * later calls showAgain or hideAgain depending on whether attempts remain.
 */
package com.elberex.attestation.screens.tests.grid_answers

import android.view.View
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.certification.data.answers.Item
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.certification.widgets.CheckLayout
import com.elberex.core.bind
import com.elberex.core.string
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.image.ImageHelper
import javax.inject.Inject

class TestAnswersGridAndroidView @Inject constructor(
        imageHelper: ImageHelper
) : CertificationAndroidView<TestAnswersGridAndroidView, TestAnswersGridPresenter>(imageHelper) {

    override fun getLayoutId(): Int {
        return R.layout.screen_attestation_final_details
    }

    private val customCheckLayout by bind<CheckLayout>(R.id.custom_check_layout)

    private val titleView by bind<TextView>(R.id.title)

    override fun bindView(view: View) {
        super.bindView(view)

        // The previous button becomes try-again and stays hidden until showAgain is called.
        with(customCheckLayout.prevButton) {
            onClick { presenter.onAgainClick() }

            active()
            hide()
            style(R.style.Button)
            text(context.string(R.string.common_try_again_text))
        }

        // The next button becomes exit and shares its handler with the custom toolbar's back
        // navigation.
        with(customCheckLayout.nextButton) {
            onClick { presenter.onEndButtonClick() }

            active()
            style(R.style.ButtonOutline)
            text(context.string(R.string.common_exit_button))
        }

        customCheckLayout.finishButton.hide()

        customCheckLayout.setStatus(CheckLayout.Status.None)

        view.findViewById<View>(R.id.certification_layout).background = null

        view.findViewById<View>(R.id.toolbar).visibility = View.GONE

        view.findViewById<ElberexToolbar>(R.id.custom_toolbar).setNavigationOnClickListener {
            presenter.onEndButtonClick()
        }

        // The base implementation is called directly because the overrides below turn later show
        // and hide calls into no-ops.
        super.hideCheckLayout()
    }

    override fun showCheckLayout() = Unit

    override fun hideCheckLayout() = Unit

    /**
     * Tapping a grid cell opens the question at that position; the selected flag is ignored.
     */
    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        presenter.onQuestionClick(position)
    }

    override fun isProgressStatusVisible(): Boolean = false

    override fun setTitle(title: String?) {
        titleView.text = title
    }

    fun showAgain() {
        customCheckLayout.prevButton.show()
        customCheckLayout.prevButton.invalidate()
    }

    fun hideAgain() {
        customCheckLayout.prevButton.hide()
        customCheckLayout.prevButton.invalidate()
    }
}
