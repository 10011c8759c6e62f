/*
 * Shows the result of a finished attempt under the presenter's control. bindView sends the taps on
 * four views to the presenter, and the presenter then calls the show, hide and set methods to
 * choose which score form, hint, attempts text, time-over note and sync note appear. Several
 * fields are written by more than one method: result by three setters, resultHint by showPercent
 * and showPoints, resultText and syncText by two methods each. For each of them, the last call
 * decides what is shown.
 */
package com.elberex.attestation.screens.tests.results

import android.view.View
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.core.bind
import com.elberex.core.view.ElberexButton
import com.elberex.screens.android.screen.base.AndroidView

/** The score of the attempt just finished, the pass text, and the retry and answers buttons. */
class TestResultAndroidView : AndroidView<TestResultPresenter>() {

    private val result by bind<TextView>(R.id.result)
    private val resultHint by bind<TextView>(R.id.result_hint)
    private val resultText by bind<TextView>(R.id.result_text)
    private val timeOver by bind<TextView>(R.id.time_over)
    private val syncText by bind<TextView>(R.id.sync_text)
    private val completeInfo by bind<TextView>(R.id.complete_info)
    private val details by bind<ElberexButton>(R.id.details)
    private val again by bind<ElberexButton>(R.id.again)
    private val end by bind<ElberexButton>(R.id.end)

    override fun getTitle(): String = context.getString(R.string.tests_details_test_title)

    override fun getLayoutId() = R.layout.screen_test_result

    override fun bindView(view: View) {
        details.setOnClickListener { presenter.onDetailsClick() }
        again.setOnClickListener { presenter.onAgainClick() }
        end.setOnClickListener { presenter.onEndClick() }
        // The whole result text is tappable and reports onLinkClick, whatever text it holds at the
        // time.
        resultText.setOnClickListener { presenter.onLinkClick() }
    }

    fun showAgain() { again.visibility = View.VISIBLE }
    fun hideAgain() { again.visibility = View.GONE }
    fun showDetails() { details.visibility = View.VISIBLE }
    fun hideDetails() { details.visibility = View.GONE }

    fun setPercentResult(percent: Int) {
        result.text = context.getString(R.string.tests_result_percent_text, percent)
    }

    /**
     * Shows the bare number, with no string resource around it.
     */
    fun setPointResult(points: Int) {
        result.text = points.toString()
    }

    fun setThanksResult() {
        result.text = context.getString(R.string.tests_result_thanks_text)
    }

    /** The pass mark in percent. */
    fun showPercent(percentGood: Int) {
        resultHint.visibility = View.VISIBLE
        resultHint.text = context.getString(R.string.tests_result_pass_percent_text, percentGood)
    }

    /** The most points the test gives. */
    fun showPoints(maxScores: Int) {
        resultHint.visibility = View.VISIBLE
        resultHint.text = context.getString(R.string.tests_result_max_points_text, maxScores)
    }

    fun hidePoints() { resultHint.visibility = View.GONE }

    /**
     * Joins the optional text and the attempts line with a newline, and a null text is dropped.
     * For text null, currentTurn 2 and turnsCount 3, only the attempts line shows, with 2 filled
     * in before 3.
     */
    fun showResultText(text: String?, turnsCount: Int, currentTurn: Int) {
        resultText.visibility = View.VISIBLE
        resultText.text = listOfNotNull(
            text,
            context.getString(R.string.tests_result_attempts_text, currentTurn, turnsCount)
        ).joinToString("\n")
    }

    fun hideResultText() { resultText.visibility = View.GONE }
    fun showTimeOverText() { timeOver.visibility = View.VISIBLE }
    fun hideTimeOverText() { timeOver.visibility = View.GONE }

    fun showSyncText() {
        syncText.visibility = View.VISIBLE
        syncText.setText(R.string.tests_result_sync_text)
    }

    /**
     * Shares resultText with showResultText, so whichever of the two runs last sets what the view
     * shows.
     */
    fun showOpenQuestionResultText() {
        resultText.visibility = View.VISIBLE
        resultText.setText(R.string.tests_result_open_question_text)
    }

    fun showOpenQuestionSyncText() {
        syncText.visibility = View.VISIBLE
        syncText.setText(R.string.tests_result_open_question_sync_text)
    }

    /**
     * A null date becomes an empty string and a null user id becomes 0 before formatting, so the
     * string always gets both of its arguments.
     */
    fun setLastCompleteDateAndUserId(userId: Int?, date: String?) {
        completeInfo.text = context.getString(R.string.tests_result_complete_info_text, date.orEmpty(), userId ?: 0)
    }
}
