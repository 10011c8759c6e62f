/*
 * Reports user actions on the results screens to the analytics manager. Each public method sends
 * one fixed action name, either a companion constant or an inline literal, and returns whatever
 * sendAction returns. Callers only choose which event to send; the class keeps no state of its
 * own.
 */
package com.elberex.results

import com.elberex.core.services.analytics.AnalyticManager
import javax.inject.Inject

class ResultsAnalyticsService @Inject constructor(
    private val analyticTracker: AnalyticManager
) {
    /**
     * Action names grouped by tab, statistics button and go-to button; the KPI and certificate
     * names lack the myresults_ prefix that the others carry.
     */
    companion object {
        private const val RESULTS_OPEN = "myresults_learning_tab_open"
        private const val KPI_OPEN = "myresults_kpi_tab_open"
        private const val CERTIFICATES_OPEN = "myresults_certificates_tab_open"

        private const val FILTER_OPEN = "myresults_filter_btn"

        private const val TEST_RESULTS_OPEN = "myresults_view_test_stats_btn"
        private const val TEST_OPEN = "myresults_go_to_test_btn"

        private const val SURVEY_RESULTS_OPEN = "myresults_view_survey_stats_btn"
        private const val SURVEY_OPEN = "myresults_go_to_survey_btn"

        private const val COMPETENCY_RESULTS_OPEN = "myresults_view_competency_test_stats_btn"
        private const val COMPETENCY_OPEN = "myresults_go_to_competency_test_btn"

        private const val LEARNING_PROGRAM_RESULTS_OPEN = "myresults_view_lj_stats_btn"
        private const val LEARNING_PROGRAM_OPEN = "myresults_go_to_lj_btn"

        private const val COURSE_RESULTS_OPEN = "myresults_view_course_stats_btn"
        private const val COURSE_OPEN = "myresults_go_to_course_btn"

        private const val KPI_ALL_ACTIONS_BTN = "kpi_all_actions_btn"
        private const val KPI_SPECIFIC_ACTIONS_BTN = "kpi_specific_actions_btn"
        private const val KPI_SWITCH_TAB_BTN = "kpi_switch_tab_btn"
        private const val KPI_ACTIONS_DETAILS_BTN = "kpi_actions_details_btn"

        private const val CERTIFICATE_OPEN_BTN = "certificate_open_btn"
        private const val CERTIFICATE_SHARE_BTN = "certificate_share_btn"

        private const val SORT_BTN = "myresults_sort_btn"

        private const val KPI_CONDITIONS_BTN = "myresults_kpi_accrual_conditions_btn"
    }

    /**
     * Sent when the learning tab opens, since RESULTS_OPEN names that tab.
     */
    fun sendModuleOpenEvent() =
        analyticTracker.sendAction(RESULTS_OPEN)

    fun sendKpiOpenEvent() =
        analyticTracker.sendAction(KPI_OPEN)

    fun sendCertificatesOpenEvent() =
        analyticTracker.sendAction(CERTIFICATES_OPEN)

    /**
     * Despite the method name, this sends the filter-button action, not a separate apply action.
     */
    fun sendFilterApplyEvent() =
        analyticTracker.sendAction(FILTER_OPEN)


    /**
     * Each content type has a pair of events: a "view stats" button and a "go to" button.
     */
    fun sendTestStatisticOpenEvent() =
        analyticTracker.sendAction(TEST_RESULTS_OPEN)

    fun sendTestOpenEvent() =
        analyticTracker.sendAction(TEST_OPEN)


    fun sendSurveyStatisticOpenEvent() =
        analyticTracker.sendAction(SURVEY_RESULTS_OPEN)

    fun sendSurveyOpenEvent() =
        analyticTracker.sendAction(SURVEY_OPEN)


    fun sendCompetencyStatisticOpenEvent() =
        analyticTracker.sendAction(COMPETENCY_RESULTS_OPEN)

    fun sendCompetencyOpenEvent() =
        analyticTracker.sendAction(COMPETENCY_OPEN)


    fun sendLearningProgramStatisticOpenEvent() =
        analyticTracker.sendAction(LEARNING_PROGRAM_RESULTS_OPEN)

    fun sendLearningProgramOpenEvent() =
        analyticTracker.sendAction(LEARNING_PROGRAM_OPEN)


    /**
     * The KPI events are per button: all actions, specific actions, details and tab switch.
     */
    fun sendKpiClickEvent() =
        analyticTracker.sendAction(KPI_ALL_ACTIONS_BTN)

    fun sendKpiSpecificClickEvent() =
        analyticTracker.sendAction(KPI_SPECIFIC_ACTIONS_BTN)

    fun sendKpiDetailsOpenEvent() =
        analyticTracker.sendAction(KPI_ACTIONS_DETAILS_BTN)

    fun sendKpiTabSwitchEvent() =
        analyticTracker.sendAction(KPI_SWITCH_TAB_BTN)





    /**
     * The certificate open and share buttons are tracked separately from the certificates tab
     * event.
     */
    fun sendCertificateOpenEvent() =
        analyticTracker.sendAction(CERTIFICATE_OPEN_BTN)

    fun sendCertificateShareEvent() =
        analyticTracker.sendAction(CERTIFICATE_SHARE_BTN)

    fun sendSortChangeEvent() =
        analyticTracker.sendAction(SORT_BTN)

    fun sendConditionsOpenEvent() =
        analyticTracker.sendAction(KPI_CONDITIONS_BTN)



    /**
     * The trajectory events use inline action names instead of companion constants.
     */
    fun sendTrackOpenEvent() =
        analyticTracker.sendAction("myresults_go_to_traject_btn")

    fun sendTrackStatisticOpenEvent() =
        analyticTracker.sendAction("myresults_view_traject_stats_btn")
}
