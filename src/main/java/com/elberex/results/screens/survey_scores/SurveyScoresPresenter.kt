package com.elberex.results.screens.survey_scores

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.screens.attestation_common.AttestationPresenter
import javax.inject.Inject

/**
 * The survey result card: a survey has no scores, so the scores block stays hidden; "go to"
 * opens the survey in the evaluations module.
 */
class SurveyScoresPresenter @Inject constructor(
    analytics: ResultsAnalyticsService,
    @IsTablet isTablet: Boolean,
    provider: ModuleAvailabilityProvider
) : AttestationPresenter<SurveyScoresAndroidView, SurveyScoresInteractor>(analytics, isTablet, provider) {

    private val configurationManager: ConfigurationManager =
        BaseApp.getApplication().getAssembly().getInstance(ConfigurationManager::class.java)

    override fun updateDetails() {
        view.hideScoresLayout()
    }

    override fun onGoToClick() {
        analytics.sendSurveyOpenEvent()
        configurationManager.getSupportModuleConfiguration("evaluations")
            ?.let { router.startSurveyScreen(it.id, material.id) }
    }
}
