/*
 * Draws a transparent overlay whose popup container and start button pass their taps to the
 * presenter. It fills the message from an HTML string resource and shows a short toast when the
 * presenter calls showNetworkError.
 */
package com.elberex.attestation.screens.tests.process_alert

import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.elberex.attestation.R
import com.elberex.core.bind
import com.elberex.core.view.ElberexButton
import com.elberex.screens.android.screen.base.AndroidView

/** The strict-mode warning shown over the test details before a test starts. */
class TestProcessAlertAndroidView : AndroidView<TestProcessAlertPresenter>() {
    override fun getTitle() = context.getString(R.string.tests_details_test_title)

    override fun getLayoutId() = R.layout.dialog_attesttaion_interupt

    private val testPopup by bind<FrameLayout>(R.id.test_popup)
    private val start by bind<ElberexButton>(R.id.start)
    private val message by bind<TextView>(R.id.message)

    override fun isTransparent() = true

    override fun bindView(view: View) {
        testPopup.setOnClickListener { presenter.onRootClick() }
        start.setOnClickListener { presenter.onStartClick() }
        // The resource holds HTML markup; fromHtml turns it into styled text, so plain setText
        // would show the tags themselves.
        message.text = Html.fromHtml(context.getString(R.string.tests_test_interrupt_alert_text))
    }

    fun showNetworkError() {
        Toast.makeText(context, R.string.tests_network_error_text, Toast.LENGTH_SHORT).show()
    }
}
