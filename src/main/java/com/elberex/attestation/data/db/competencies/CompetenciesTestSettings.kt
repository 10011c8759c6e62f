package com.elberex.attestation.data.db.competencies

import com.elberex.core.data.common.CustomTestSettings
import java.io.Serializable

/**
 * The settings of a competency test: the module's defaults, overlaid with the configuration's and
 * the test's own custom settings. Kept as the settings map the server sends (snake_case keys).
 */
class CompetenciesTestSettings(val values: CustomTestSettings) : Serializable {

    /** The configuration's "tests" part of the competencies module. */
    constructor(settings: Map<String, Any>?) : this(CustomTestSettings(settings))

    constructor(
        isCanReload: Boolean,
        statusSuccessText: String,
        attemptCount: Int,
        isActivateAfterJobReady: Boolean,
        attemptPeriod: Int,
        isCanDestroy: Boolean,
    ) : this(CustomTestSettings().apply {
        put("can_reload", isCanReload)
        put("test_passed", statusSuccessText)
        put("attempts_count", attemptCount)
        put("activate_after_job_ready", isActivateAfterJobReady)
        put("attempt_period", attemptPeriod)
        put("can_destroy", isCanDestroy)
    })

    val showCorrectAnswersSetting: Int get() = values.getInt("show_answers")
    val showRecommendations: Boolean get() = values.getBoolean("show_recommendations")
    val resultValue: Int get() = values.getInt("result_value")
    val isAllowSeeDetails: Boolean get() = values.getBoolean("allow_see_details")
    val isShowResultText: Boolean get() = values.getBoolean("show_result_text")
    val testPassed: String? get() = values["test_passed"]?.toString()
    val showBestCompetencies: Boolean get() = values.getBoolean("show_best_competencies")
    val showWorstCompetencies: Boolean get() = values.getBoolean("show_worst_competencies")

    /** The other's settings override these; null or empty leaves these. */
    fun merge(other: CompetenciesTestSettings?): CompetenciesTestSettings =
        CompetenciesTestSettings(values.merge(other?.values))
}
