/*
 * Shows the statistics screen for one learning material: start and report dates, attempt counts,
 * an optional certificate card, a button and icon that depend on the material type, and a score
 * arc diagram. The presenter pushes data in through setHeaderData, setScores and hideScoresLayout.
 * Clicks wired in bindView and setHeaderData go back to the presenter. Each view property is
 * looked up against root on first access, so these methods can only run once root holds the
 * inflated screen_statistic layout.
 */
package com.elberex.results.screens.details_common

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.getModuleTitle
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.ResultType
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.image.ElberexImageView
import com.elberex.results.R
import com.elberex.results.screens.attestation_common.AttestationPresenter
import com.elberex.results.screens.attestation_common.AttestationView
import com.elberex.results.view.widgets.diagrams.ArcDiagram
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Generic over the presenter type so that subclasses can use their own attestation presenter;
 * handler is used only to format the certificate date.
 */
abstract class AttestationScoresAndroidView<P : AttestationPresenter<*, *>> @Inject constructor(
    private val handler: ElberexTimeHandler,
) : AttestationView<P>() {

    private val startDate: TextView by lazy { root.findViewById(R.id.start_date) }
    private val reportDate: TextView by lazy { root.findViewById(R.id.report_date) }
    private val image: ElberexImageComponentView by lazy { root.findViewById(R.id.image) }
    private val attemptsText: TextView by lazy { root.findViewById(R.id.attempts_text) }
    private val tries: TextView by lazy { root.findViewById(R.id.tries) }
    private val triesLayout: LinearLayout by lazy { root.findViewById(R.id.tires_layout) }
    private val resultChecking: TextView by lazy { root.findViewById(R.id.results_checking) }
    private val totalScores: TextView by lazy { root.findViewById(R.id.scores_total) }
    private val userScores: TextView by lazy { root.findViewById(R.id.scores_user) }
    private val diagram: ArcDiagram by lazy { root.findViewById(R.id.diagram_total) }
    private val scoresLayout: View by lazy { root.findViewById(R.id.scoresLayout) }
    private val goToMaterial: ElberexButtonView by lazy { root.findViewById(R.id.nav_training) }
    private val surveyHasFinished: TextView by lazy { root.findViewById(R.id.surveyHasFinished) }
    private val materialName: TextView by lazy { root.findViewById(R.id.material_name) }
    private val certificate: View by lazy { root.findViewById(R.id.certificate) }

    /**
     * Resolved once per instance from the application assembly; it supplies icon resources keyed
     * by the strings "tests" and "interviews".
     */
    private val contentIconProvider = BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)

    override fun getLayoutId(): Int = R.layout.screen_statistic

    /**
     * Falls back to an empty title when getModuleTitle returns null.
     */
    override fun getTitle(): String = getModuleTitle() ?: ""

    override fun bindView(view: View) {
        goToMaterial.setOnClickListener {
            presenter.onGoToClick()
        }
        view.findViewById<TextView>(R.id.scores_layout_title).setText(R.string.myresults_stat_during_test_title_text)
    }

    override fun setHeaderData(
        material: MaterialListBean,
        certificateEnabled: Boolean,
    ) {
        // Dates are shown as day.month.year in the device's default locale.
        val formatter = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

        // Material timestamps are in seconds and Date takes milliseconds, so 1_000 becomes
        // 1_000_000; zero or negative values show the no-date hint instead.
        if (material.startDate > 0) {
            startDate.text = formatter.format(Date((material.startDate) * 1000))
        } else {
            startDate.text = context.getString(R.string.myresults_stat_report_no_date_hint_text)
        }
        // The report date also needs a positive start date, so an activity time without a start
        // still shows the hint.
        if (material.startDate > 0 && material.activity > 0) {
            reportDate.text = formatter.format(Date((material.activity) * 1000))
        } else {
            reportDate.text = context.getString(R.string.myresults_stat_report_no_date_hint_text)
        }

        // The card is shown only when certificates exist and the caller enables them; otherwise it
        // is hidden so a reused view does not keep stale data.
        if (!material.certificateList.isNullOrEmpty() && certificateEnabled) {
            certificate.findViewById<ElberexImageView>(R.id.image).setImage(null)
            certificate.findViewById<TextView>(R.id.title).setText(R.string.common_certificate_text)
            // Uses the date of the first certificate in the list, again converted from seconds to
            // milliseconds.
            val description = String.format("%s %s", context.getString(R.string.common_certificate_received_date_text), material.certificateList?.firstOrNull()?.let { handler.convertLongToDateString(it.date * 1000) } ?: 0)
            certificate.findViewById<TextView>(R.id.description).text = description
            certificate.isVisible = true
            // The listener captures this material, so a click always refers to the data from the
            // latest binding.
            certificate.setOnClickListener {
                presenter.onClickCertificate(
                    Certificate(
                        material.id,
                        "tests",
                        material.order,
                        material.name,
                        material.moduleId,
                        material.moduleName,
                        material.certificateList,
                    ),
                )
            }
        } else {
            certificate.isGone = true
        }

        attemptsText.setText(R.string.myresults_fin_test_btn_attempts_hint_text)
        // Renders current and allowed attempts, e.g. currentTurn 2 and turns 3 give "2/3".
        tries.text = String.format(Locale.getDefault(), "%1\$d/%2\$d", material.currentTurn, material.turns)
        // While results are being checked, the attempts row is swapped for the checking notice.
        triesLayout.isGone = material.isChecking
        resultChecking.isVisible = material.isChecking

        // Any other type leaves the button text, the placeholder and the survey-finished notice as
        // they were.
        when (material.type) {
            ResultType.Test -> {
                goToMaterial.setText(R.string.myresults_goto_test_button)
                if (material.isChecking) {
                    image.setPlaceholder(ContextCompat.getDrawable(context, R.drawable.ic_stub_checking_material_component))
                } else {
                    image.setPlaceholder(
                        ContextCompat.getDrawable(
                            context,
                            contentIconProvider.getIconSecondary("tests"),
                        ),
                    )
                }
            }
            ResultType.Survey -> {
                goToMaterial.setText(R.string.myresults_goto_survey_button)
                image.setPlaceholder(ContextCompat.getDrawable(context, contentIconProvider.getIconSecondary("interviews")))
                attemptsText.setText(R.string.common_questions_text)
                // For surveys the same field shows the question count instead, e.g. turns 10 gives
                // "10".
                tries.text = String.format(Locale.getDefault(), "%d", material.turns)

                // Both branches set both views, so a screen rebound from a passed survey to an
                // unfinished one shows the button again.
                if (material.status == MaterialStatus.PASSED) {
                    surveyHasFinished.isVisible = true
                    goToMaterial.isGone = true
                } else {
                    surveyHasFinished.isGone = true
                    goToMaterial.isVisible = true
                }
            }
            else -> {}
        }
        image.setImage(material.image)
        // String.format turns a null name into the text "null".
        materialName.text = String.format(Locale.getDefault(), "%s", material.name)
    }

    override fun setScores(
        scores: Int,
        userScore: Int,
    ) {
        // This reverses hideScoresLayout. The arc uses the total as its maximum and the user's
        // score as its current value, e.g. 20 and 15 become 20.0 and 15.0, and build runs only
        // after both are set.
        scoresLayout.isVisible = true
        totalScores.text = scores.toString()
        userScores.text = userScore.toString()

        diagram.setMaxValue(scores.toFloat())
        diagram.setCurrentValue(userScore.toFloat())
        diagram.build()
    }

    override fun hideScoresLayout() {
        scoresLayout.isGone = true
    }
}
