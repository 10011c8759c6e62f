/*
 * Navigates within the results feature and out to other modules. Screens inside the feature are
 * pushed with forward and typed arguments. Tests, surveys and learning items in other modules are
 * reached by formatting a deep link and passing it to ModuleManager. start() turns an optional
 * deeplink into a home screen with tab, filter and module id, and for the KPI tab it can queue a
 * details screen on top.
 */
package com.elberex.results

import com.elberex.attestation.deeplinks.AttestationCategory
import com.elberex.attestation.deeplinks.AttestationFormatter
import com.elberex.attestation.deeplinks.AttestationFormatterArguments
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.ResultType
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.learningprograms.ProgramsFeatureApi
import com.elberex.learningprograms.deeplinks.LearningItemsFormatter
import com.elberex.modules.ModuleArguments
import com.elberex.modules.ModuleManager
import com.elberex.results.deeplinks.ResultsParser
import com.elberex.results.deeplinks.WebUrlConsts
import com.elberex.results.screens.attestation_common.AttestationArguments
import com.elberex.results.screens.kpi.details.KpiDetailsPagerScreen
import com.elberex.results.screens.kpi.details.KpiDetailsScreenArguments
import com.elberex.results.screens.main.MainResultScreen
import com.elberex.results.screens.main.MainResultsScreenArguments
import com.elberex.results.screens.program_statistic.ProgramStatisticArgument
import com.elberex.results.screens.program_statistic.ProgramStatisticScreen
import com.elberex.results.screens.survey_scores.SurveyScoresScreen
import com.elberex.results.screens.test_scores.TestScoresScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.routing.ScreenRouterState
import javax.inject.Inject

class ResultsAndroidRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) :
    BaseRouter(router) {

    /**
     * Resolved from the application assembly on first use, so building the router does not need
     * it.
     */
    private val moduleManager: ModuleManager by lazy {
        BaseApp.getApplication().assembly.getInstance(
            ModuleManager::class.java
        )
    }

    /**
     * Turns an incoming deeplink into filter, module id, tab and id values for start().
     */
    private val parser = ResultsParser()

    override fun handleArguments(arguments: ModuleArguments?) {
        // Makes sure the learning programs feature is initialized before handling arguments
        BaseApp.getApplication().assembly.getInstance(ProgramsFeatureApi::class.java)
        // The programs lookup has to come before this call; its returned instance is not used.
        super.handleArguments(arguments)
    }

    fun startTestScoresStat(material: MaterialListBean) {
        // Statistics screens in this feature get the whole material wrapped in
        // AttestationArguments.
        forward(TestScoresScreen::class.java, AttestationArguments(material))
    }

    fun startSurveyScoresStat(material: MaterialListBean) {
        forward(SurveyScoresScreen::class.java, AttestationArguments(material))
    }

    /**
     * Opens the test in the attestation module through a formatted deep link; startSurveyScreen
     * differs only in using the INTERVIEWS category.
     */
    fun startTestScreen(moduleId: Int, materialId: Int) {
        moduleManager.forward(
            AttestationFormatter().format(
                AttestationFormatterArguments(
                    moduleId,
                    AttestationCategory.TESTS,
                    materialId,
                    true
                )
            )
        )
    }

    fun startSurveyScreen(moduleId: Int, materialId: Int) {
        moduleManager.forward(
            AttestationFormatter().format(
                AttestationFormatterArguments(
                    moduleId,
                    AttestationCategory.INTERVIEWS,
                    materialId,
                    true
                )
            )
        )
    }

    /**
     * A null category id is passed through unchanged to the details screen arguments.
     */
    fun startKpiDetailsScreen(kpiCategoryId: Int?) {
        forward(KpiDetailsPagerScreen::class.java, KpiDetailsScreenArguments(kpiCategoryId))
    }

    fun startProgramStatisticScreen(
        moduleId: Int,
        id: Int,
        contentType: String,
        hasMaterials: Boolean
    ) {
        forward(
            ProgramStatisticScreen::class.java, ProgramStatisticArgument(
                moduleId,
                id,
                contentType,
                hasMaterials
            )
        )
    }

    fun startProgramDetailsScreen(
        moduleId: Int,
        id: Int,
        type: String,
    ) {
        // Matches type by position in ResultsContentTypes: "learning_programs" sets programId and
        // "trajectory" sets trackId. Any other type, for example "tests", gives null, and nothing
        // is opened.
        val arguments = when (type) {
            ResultsFilterConstants.ResultsContentTypes[1] ->
                LearningItemsFormatter.Arguments(
                    moduleId = moduleId,
                    programId = id,
                    isSkipHomeScreen = true
                )
            ResultsFilterConstants.ResultsContentTypes[0] ->
                LearningItemsFormatter.Arguments(
                    moduleId = moduleId,
                    trackId = id,
                    isSkipHomeScreen = true
                )
            else -> null
        }
        arguments?.let { moduleManager.forward(LearningItemsFormatter().format(it)) }
    }

    override fun start(deeplink: Deeplink?) {
        if (deeplink != null) {
            val data = parser.parse(deeplink)
            // Exhaustive over the filter values, so a missing filter becomes ResultType.None, the
            // same as an explicit None.
            val type: ResultType =
                when (data.getFilter()) {
                    WebUrlConsts.Filter.Test -> ResultType.Test
                    WebUrlConsts.Filter.Survey -> ResultType.Survey
                    WebUrlConsts.Filter.Events -> ResultType.Events
                    WebUrlConsts.Filter.LearningItems -> ResultType.LearningItems
                    WebUrlConsts.Filter.None, null -> ResultType.None
                }

           // A missing module id becomes 0, the same default startHomeScreen uses.
           val filterModuleId = data.getFilterModuleId()?.toInt() ?: 0

            // Turns the parsed tab into the string key that MainResultsScreenArguments expects.
            val tab = when (data.getTab()) {
                WebUrlConsts.Tab.LEARNING -> "learning"
                WebUrlConsts.Tab.CERTIFICATES -> "certificates"
                WebUrlConsts.Tab.KPI -> "kpi"
            }
            // The home screen is buffered first, so any details screen below is queued after it.
            addScreenToBuffer {
                startHomeScreen(
                    tab,
                    type,
                    filterModuleId
                )
            }

            val id = data.getId()
            if (id != null) {
                // The id is used only on the KPI tab and is ignored on other tabs. For example, a
                // kpi link with id 5 buffers the home screen with tab "kpi" and then the KPI
                // details screen for category 5.
                if (tab == "kpi") {
                    addScreenToBuffer { startKpiDetailsScreen(id.toInt()) }
                }
            }
        } else {
            // Without a deeplink the home screen opens with no tab, ResultType.None and module 0.
            addScreenToBuffer { startHomeScreen() }
        }
    }

    private fun startHomeScreen(
        tab: String? = null,
        filter: ResultType = ResultType.None,
        filterModuleId: Int = 0,

        ) {

        val args = MainResultsScreenArguments(
            attentionType = filter,
            tabType = tab,
            moduleId = filterModuleId
        )

        // setRoot, not forward, so MainResultScreen is installed as the root screen.
        setRoot(MainResultScreen::class.java, args)
    }

    /**
     * No router state is provided for this feature.
     */
    override fun createState(): ScreenRouterState? {
        return null
    }
}
