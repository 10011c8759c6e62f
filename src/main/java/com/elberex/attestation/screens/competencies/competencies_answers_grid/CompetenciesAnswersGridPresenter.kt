/*
 * Once the view exists, loads a finished competency test's results from the database off the main
 * thread and shows them through the base certification presenter's display closure. It then routes
 * the grid's clicks to the answer, the process screen or the common home. The coroutine scope
 * lives from construction until destroy, which cancels it before the base teardown.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.Source
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The grid of a finished competency test's answers: a question opens its answer, retry starts the
 * test again while attempts remain, end leaves to the list.
 */
class CompetenciesAnswersGridPresenter @Inject constructor(
    timeController: TimeController,
    handler: StrictModeHandler,
    manager: ConfigurationManager,
) : CertificationPresenter<AttestationAndroidRouter, CompetenciesAnswersGridView, CompetenciesAnswersGridInteractor, CompetenciesAnswersGridArguments>(
    timeController,
    handler,
    manager,
    BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java),
    BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)
) {
    /**
     * The Main dispatcher brings results to the view on the UI thread; SupervisorJob keeps one
     * failed launch from cancelling the scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override fun viewCreated() {
        super.viewCreated()
        // Built before the launch, from this presenter, so the coroutine only calls it with the
        // loaded results.
        val showResults = CompetenciesAnswersGridPresenterViewCreatedClosure1x3(this)
        scope.launch {
            // The database read moves to the IO dispatcher, and the coroutine resumes on Main
            // afterwards.
            val results = withContext(Dispatchers.IO) {
                interactor.getResults(arguments.id)
            }
            showResults(results, Source.DATABASE)
        }
    }

    fun onQuestionClick(position: Int) {
        // The position is the question's index in the grid, passed on with the test id.
        router.startCompetencyAnswersScreen(arguments.id, position)
    }

    fun onAgainClick() {
        router.startCompetencyProcessScreen(arguments.id)
    }

    fun onEndButtonClick() {
        router.goBackToCommonHome()
    }

    override fun destroy() {
        // Cancelled first, so a load still running can't deliver results to a torn-down view.
        scope.cancel()
        super.destroy()
    }
}
