package com.elberex.core.data.common

import java.io.Serializable

/**
 * The settings of a test: the module's defaults, overlaid with the configuration's and the test's
 * own custom settings. Kept as the settings map the server sends (snake_case keys).
 */
class TestSettings(val values: CustomTestSettings) : Serializable {

    /** The configuration's "tests" part of the evaluations module. */
    constructor(attestationTestSettings: Map<String, Any>?) : this(CustomTestSettings(attestationTestSettings))

    constructor(
        finalTestsVisible: Boolean,
        congratulationsText70: String,
        congratulationsText100: String,
        notCongratulations: String,
        locked: Int,
        randomQuestions: Boolean,
        showCorrectAnswersSetting: Int,
        reviewOn: Boolean,
        showMarkSetting: Boolean,
        multipleAttemptsSetting: Int,
        attemptsCount: Int,
        strict: Boolean,
        timeMarginSettings: Any?,
    ) : this(CustomTestSettings().apply {
        put("final_tests_visible", finalTestsVisible)
        put("test_passed", congratulationsText70)
        put("test_perfect", congratulationsText100)
        put("test_failed", notCongratulations)
        put("locked", locked)
        put("random_questions", randomQuestions)
        put("show_answers", showCorrectAnswersSetting)
        put("review_on", reviewOn)
        put("show_mark", showMarkSetting)
        put("multiple_attempts", multipleAttemptsSetting)
        put("attempts_count", attemptsCount)
        put("strict", strict)
        timeMarginSettings?.let { put("time_margin_settings", it) }
    })

    val randomQuestions: Boolean get() = values.getBoolean("random_questions")
    val showCorrectAnswersSetting: Int get() = values.getInt("show_answers")
    val showRecommendations: Boolean get() = values.getBoolean("show_recommendations")
    val allowSeeDetails: Boolean get() = values.getBoolean("allow_see_details")
    val showResultText: Boolean get() = values.getBoolean("show_result_text")
    val resultValue: Int get() = values.getInt("result_value")
    val testPerfect: String get() = values.getString("test_perfect")
    val testPassed: String get() = values.getString("test_passed")
    val testFailed: String get() = values.getString("test_failed")

    /** The share of the maximum score, in percent, from which a test counts as passed (70 unless set). */
    val percentGood: Int get() = if (values.containsKey("percent_good")) values.getInt("percent_good") else 70

    fun isEmpty(): Boolean = values.isEmpty()

    /** The other's settings override these; null or empty leaves these. */
    fun merge(other: TestSettings?): TestSettings = TestSettings(values.merge(other?.values))
}
