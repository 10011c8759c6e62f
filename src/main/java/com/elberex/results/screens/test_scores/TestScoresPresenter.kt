/*
 * Drives the test scores screen for one material. While the screen is shown, the presenter listens
 * on the app event bus, starts a sync, and redraws the view whenever a SyncDone event arrives.
 * updateDetails shows the score pair or hides it, and clears the test's checked flag in the
 * background through the interactor. onGoToClick opens the test in the "evaluations" module.
 */
package com.elberex.results.screens.test_scores

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.screens.attestation_common.AttestationPresenter
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TestScoresPresenter @Inject constructor(
        analytics: ResultsAnalyticsService,
        @IsTablet isTablet: Boolean,
        private val eventBus: AppEventBus,
        provider: ModuleAvailabilityProvider
) :
    AttestationPresenter<TestScoresAndroidView, TestScoresInteractor>(analytics, isTablet, provider),
    AppEventListener {
    private val configurationManager: ConfigurationManager =
        BaseApp.getApplication().getAssembly().getInstance(ConfigurationManager::class.java)
    /**
     * Background work from updateDetails runs on the IO dispatcher so storage writes stay off the
     * calling thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    override fun showed() {
        super.showed()
        // The listener is removed again in hided, so sync events refresh the view only while it is
        // shown.
        eventBus.addListener(this)
        interactor.sync()
    }

    override fun hided() {
        super.hided()
        eventBus.removeListener(this)
    }

    override fun updateDetails() {
        val maxScore = material.maxScores
        val userScore = interactor.getUserScores(material.id)
        // If either score is negative, for example a user score of -1, the scores layout is hidden
        // instead of shown.
        if (maxScore >= 0 && userScore >= 0) {
            view.setScores(maxScore, userScore)
        } else {
            view.hideScoresLayout()
        }
        val test = interactor.getTest(material.id)
        if (test.isChecked) {
            // The flag is cleared on the in-memory test first, and that test is then persisted in
            // the background together with the current module id.
            test.isChecked = false
            coroutineScope.launch { interactor.syncIsChecked(getModuleConfiguration().id, test) }
        }
    }

    override fun onGoToClick() {
        analytics.sendTestOpenEvent()
        // If the "evaluations" module is not configured, the click only sends the analytics event
        // and no screen opens.
        configurationManager.getSupportModuleConfiguration("evaluations")
            ?.let { router.startTestScreen(it.id, material.id) }
    }

    override fun onEvent(event: AppEvent) {
        when (event) {
            is CoreEvents.SyncDone -> {
                // A finished sync may have changed stored scores and statuses, so the whole view
                // is redrawn.
                updateView()
            }
            else -> {
                // do nothing
            }
        }
    }
}
