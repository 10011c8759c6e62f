/*
 * Shows a transparent interrupt alert whose root area and start button forward clicks to the
 * presenter, and whose message is built from an HTML string resource.
 */
package com.elberex.attestation.screens.competencies.process_alert

import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.elberex.attestation.R
import com.elberex.core.bind
import com.elberex.core.view.ElberexButton
import com.elberex.screens.android.screen.base.AndroidView

class CompetencyProcessAlertAndroidView: AndroidView<CompetencyProcessAlertPresenter>() {
    override fun getTitle() = context.getString(R.string.tests_details_test_title)

    override fun getLayoutId() = R.layout.dialog_attesttaion_interupt

    private val testPopup by bind<FrameLayout>(R.id.test_popup)
    private val start by bind<ElberexButton>(R.id.start)
    private val message by bind<TextView>(R.id.message)

    /**
     * Returning true marks this screen as transparent to the base view.
     */
    override fun isTransparent() = true

    override fun bindView(view: View) {
        // A tap anywhere on the popup root is reported separately from the start button, so the
        // presenter decides whether it dismisses.
        testPopup.setOnClickListener { presenter.onRootClick() }
        start.setOnClickListener { presenter.onStartClick() }
        // Html.fromHtml parses the markup in the resource into styled text, so tags show as
        // formatting instead of raw text.
        message.text = Html.fromHtml(context.getString(R.string.tests_test_interrupt_alert_text))
    }
}
