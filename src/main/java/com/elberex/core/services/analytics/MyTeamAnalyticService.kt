/*
 * Reports My Team screen actions to the shared AnalyticManager, one fixed action name per call.
 * Most names live as public constants in the named companion object, so callers and the send
 * methods share one spelling. The send methods take no arguments and add no attributes. Three
 * dispatchers turn a content-type string into one of five list, filter or search events by
 * delegating to the single-purpose methods. The tracker is looked up once per instance when the
 * service is constructed.
 */
package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp

import javax.inject.Singleton

@Singleton
class MyTeamAnalyticService {
    /**
     * Because the companion is named MyTeamAnalytic, the constants are reachable as
     * MyTeamAnalyticService.USERS_TAB or MyTeamAnalyticService.MyTeamAnalytic.USERS_TAB. The
     * value, not the constant name, is what reaches sendAction, so changing a value changes the
     * reported event while renaming a constant does not.
     */
    companion object MyTeamAnalytic {
        const val USERS_TAB = "myteam_users_tab_btn"
        const val MATERIALS_TAB = "myteam_materials_tab_btn"
        const val REPORT_LIST = "myteam_report_list_btn"
        const val REPORT_ACTIVITY = "myteam_report_activity_btn"
        const val REPORT_PROGRESS = "myteam_report_progress_btn"
        const val REPORT_TEST_AVG_SCORE = "myteam_report_test_avg_score_btn"
        const val REPORT_TEST_TOTAL_SCORE = "myteam_report_test_total_result_btn"
        const val REPORT_USER = "myteam_report_user_btn"
        const val REPORT_MATERIAL = "myteam_report_material_btn"
        const val SEARCH = "myteam_search_btn"
        const val SUBSIDIARY_MANAGER_VIEW = "myteam_subsidiary_manager_view_btn"
        const val EMPLOYEE_VIEW = "myteam_employee_view_btn"
        const val GIVE_BADGE = "myteam_give_badge_btn"
        /**
         * The hierarchy variants of give and cancel badge have their own names, so
         * sendGiveBadgeHierarchyEvent and sendGiveBadgeEvent report separately.
         */
        const val GIVE_BADGE_HIERARCHY = "myteam_give_badge_hierarchemployee_btn"
        const val EMPLOYEE_ADD_TO_FAVORITE = "myteam_employee_add_to_favorite_btn"
        const val CANCEL_BADGE = "myteam_cancel_badge_btn"
        const val CANCEL_BADGE_HIERARCHY = "myteam_cancel_badge_hierarchemployee_btn"
        const val TEST_DETAILS = "myteam_test_details_btn"
        const val TEST_VIEW = "myteam_test_view_btn"
        const val SURVEY_VIEW = "myteam_survey_view_btn"
        const val EVENT_VIEW = "myteam_event_view_btn"
        const val PROGRAM_VIEW = "myteam_lj_view_btn"
        const val TRACK_VIEW = "myteam_track_view_btn"
        const val DETAILS_CELL = "myteam_lj_details_cell"
        const val DETAILS_UNAVAILABLE = "myteam_details_unavailable_btn"
        const val USER_FILTER = "myteam_user_filter_btn"
        /**
         * The four USER_FILTER names map one-to-one to sendUserFilterClickEvent,
         * sendUserFilterGroupClickEvent, sendUserFilterSearchEvent and
         * sendUserFilterFormClickEvent.
         */
        const val USER_FILTER_GROUP = "myteam_user_filter_group_btn"
        const val USER_FILTER_SEARCH = "myteam_user_filter_search_btn"
        const val USER_FILTER_FORM = "myteam_user_filter_form_btn"
        const val REPORT_PROGRESS_FILTER = "myteam_report_progress_filter_btn"
        const val REPORT_AVG_SCORE_FILTER = "myteam_report_test_avg_score_filter_btn"
        const val REPORT_ACTIVITY_FILTER = "myteam_report_activity_filter_btn"
        /**
         * These four task-detail constants are read by the four sendTaskDetails methods near the
         * end of the class.
         */
        const val DETAILS_TASK_UNAVAILABLE = "myteam_any_missed_task_open"
        const val DETAILS_TASK_CELL = "myteam_any_task_execution_sell"
        const val DETAILS_TASK_USER_CLICK = "myteam_any_task_user_stat_btn"
        const val DETAILS_TASK_FILE_OPEN = "myteam_any_task_file_open"
        /**
         * The FILTER_, SEARCH_ and MATERIAL_MODULE_ groups each hold one constant per content type
         * handled by sendFilterClick, sendSearchClick and sendMaterialModuleClick.
         * FILTER_MATERIALS_CHANGED and FILTER_EMPLOYEE_MATERIALS_CHANGED are sent directly instead
         * of through a dispatcher.
         */
        const val FILTER_MATERIALS_CHANGED = "myteam_materials_filter_btn"
        const val FILTER_EVENTS_FILTER_BTN = "myteam_events_filter_btn"
        const val FILTER_LEARNING_JOURNEY_FILTER_BTN = "myteam_learning_journey_filter_btn"
        const val FILTER_SURVEYS_FILTER_BTN = "myteam_surveys_filter_btn"
        const val FILTER_TESTS_FILTER_BTN = "myteam_tests_filter_btn"
        const val FILTER_TASKS_FILTER_BTN = "myteam_tasks_list_filters_btn"
        const val FILTER_EMPLOYEE_MATERIALS_CHANGED = "myteam_user_materials_filter_btn"
        const val SEARCH_TASKS_FILTER_BTN = "myteam_tasks_list_search_btn"
        const val SEARCH_LEARNING_JOURNEY_FILTER_BTN = "myteam_learning_journey_search_btn"
        const val SEARCH_TESTS_FILTER_BTN = "myteam_tests_list_search_btn"
        const val SEARCH_SURVEYS_FILTER_BTN = "myteam_surveys_list_search_btn"
        const val SEARCH_EVENTS_FILTER_BTN = "myteam_events_list_search_btn"
        const val MATERIAL_MODULE_TASKS_LIST_BTN = "myteam_tasks_list_btn"
        const val MATERIAL_MODULE_LEARNING_JOURNEY_LIST_BTN = "myteam_learning_journey_list_btn"
        const val MATERIAL_MODULE_TESTS_LIST_BTN = "myteam_tests_list_btn"
        const val MATERIAL_MODULE_SURVEYS_LIST_BTN = "myteam_surveys_list_btn"
        const val MATERIAL_MODULE_EVENTS_LIST_BTN = "myteam_events_list_btn"
    }

    /**
     * Fetched from the application's assembly during construction, which requires
     * BaseApp.getApplication() to be usable at that point. Every send method shares this one
     * reference.
     */
    private val tracker: AnalyticManager =
        BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    fun sendUsersTabOpenEvent() {
        tracker.sendAction(USERS_TAB)
    }

    fun sendMaterialsTabOpenEvent() {
        tracker.sendAction(MATERIALS_TAB)
    }

    fun sendReportListClickEvent() {
        tracker.sendAction(REPORT_LIST)
    }

    fun sendReportActivityClickEvent() {
        tracker.sendAction(REPORT_ACTIVITY)
    }

    fun sendReportProgressLearningClickEvent() {
        tracker.sendAction(REPORT_PROGRESS)
    }

    fun sendReportTestAVGClickEvent() {
        tracker.sendAction(REPORT_TEST_AVG_SCORE)
    }

    /**
     * Constant names and values can differ: REPORT_TEST_TOTAL_SCORE holds
     * myteam_report_test_total_result_btn, and that value is what gets sent.
     */
    fun sendReportTestTotalClickEvent() {
        tracker.sendAction(REPORT_TEST_TOTAL_SCORE)
    }

    fun sendReportUserClickEvent() {
        tracker.sendAction(REPORT_USER)
    }

    fun sendReportMaterialClickEvent() {
        tracker.sendAction(REPORT_MATERIAL)
    }

    fun sendSearchEvent() {
        tracker.sendAction(SEARCH)
    }

    fun sendSubsidiaryManagerClickEvent() {
        tracker.sendAction(SUBSIDIARY_MANAGER_VIEW)
    }

    fun sendEmployeeOpenEvent() {
        tracker.sendAction(EMPLOYEE_VIEW)
    }

    fun sendGiveBadgeEvent() {
        tracker.sendAction(GIVE_BADGE)
    }

    fun sendCancelBadgeEvent() {
        tracker.sendAction(CANCEL_BADGE)
    }

    fun sendTestDetailsOpenEvent() {
        tracker.sendAction(TEST_DETAILS)
    }

    /**
     * The material-list view methods send constants whose names differ from the method names: the
     * Interview method sends SURVEY_VIEW and the LearningProgram method sends PROGRAM_VIEW.
     */
    fun sendMaterialListMaterialTestClickEvent() {
        tracker.sendAction(TEST_VIEW)
    }

    fun sendMaterialListMaterialInterviewClickEvent() {
        tracker.sendAction(SURVEY_VIEW)
    }

    fun sendMaterialListMaterialEventClickEvent() {
        tracker.sendAction(EVENT_VIEW)
    }

    fun sendMaterialListMaterialLearningProgramClickEvent() {
        tracker.sendAction(PROGRAM_VIEW)
    }

    fun sendMaterialListMaterialLearningTrackClickEvent() {
        tracker.sendAction(TRACK_VIEW)
    }

    /**
     * sendProgramDetailsOpenEvent sends DETAILS_CELL rather than a PROGRAM_ constant, so look
     * there when tracing its reported name.
     */
    fun sendProgramDetailsOpenEvent() {
        tracker.sendAction(DETAILS_CELL)
    }

    fun sendDetailsUnavailableTryOpenEvent() {
        tracker.sendAction(DETAILS_UNAVAILABLE)
    }

    fun sendUserFilterClickEvent() {
        tracker.sendAction(USER_FILTER)
    }

    fun sendUserFilterFormClickEvent() {
        tracker.sendAction(USER_FILTER_FORM)
    }

    fun sendUserFilterGroupClickEvent() {
        tracker.sendAction(USER_FILTER_GROUP)
    }

    fun sendUserFilterSearchEvent() {
        tracker.sendAction(USER_FILTER_SEARCH)
    }

    fun sendGiveBadgeHierarchyEvent() {
        tracker.sendAction(GIVE_BADGE_HIERARCHY)
    }

    fun sendCancelBadgeHierarchyEvent() {
        tracker.sendAction(CANCEL_BADGE_HIERARCHY)
    }

    fun sendAddEmployeeToFavoriteEvent() {
        tracker.sendAction(EMPLOYEE_ADD_TO_FAVORITE)
    }

    fun sendReportActivityFilterEvent() {
        tracker.sendAction(REPORT_ACTIVITY_FILTER)
    }

    fun sendReportProgressFilterEvent() {
        tracker.sendAction(REPORT_PROGRESS_FILTER)
    }

    fun sendReportAvgScoreFilterEvent() {
        tracker.sendAction(REPORT_AVG_SCORE_FILTER)
    }

    fun sendFilterEmployeeMaterialsChanged() {
        tracker.sendAction(FILTER_EMPLOYEE_MATERIALS_CHANGED)
    }

    fun sendFilterMaterialsChanged() {
        tracker.sendAction(FILTER_MATERIALS_CHANGED)
    }

    fun sendMaterialModuleTasksClick() {
        tracker.sendAction(MATERIAL_MODULE_TASKS_LIST_BTN)
    }

    fun sendMaterialModuleProgramsClick() {
        tracker.sendAction(MATERIAL_MODULE_LEARNING_JOURNEY_LIST_BTN)
    }

    fun sendMaterialModuleTestsClick() {
        tracker.sendAction(MATERIAL_MODULE_TESTS_LIST_BTN)
    }

    fun sendMaterialModuleSurveysClick() {
        tracker.sendAction(MATERIAL_MODULE_SURVEYS_LIST_BTN)
    }

    fun sendMaterialModuleEventsClick() {
        tracker.sendAction(MATERIAL_MODULE_EVENTS_LIST_BTN)
    }

    fun sendFilterProgramsClick() {
        tracker.sendAction(FILTER_LEARNING_JOURNEY_FILTER_BTN)
    }

    fun sendFilterTestsClick() {
        tracker.sendAction(FILTER_TESTS_FILTER_BTN)
    }

    fun sendFilterSurveysClick() {
        tracker.sendAction(FILTER_SURVEYS_FILTER_BTN)
    }

    fun sendFilterEventsClick() {
        tracker.sendAction(FILTER_EVENTS_FILTER_BTN)
    }

    fun sendFilterTasksClick() {
        tracker.sendAction(FILTER_TASKS_FILTER_BTN)
    }

    fun sendSearchProgramsClick() {
        tracker.sendAction(SEARCH_LEARNING_JOURNEY_FILTER_BTN)
    }

    fun sendSearchTestsClick() {
        tracker.sendAction(SEARCH_TESTS_FILTER_BTN)
    }

    fun sendSearchSurveysClick() {
        tracker.sendAction(SEARCH_SURVEYS_FILTER_BTN)
    }

    fun sendSearchEventsClick() {
        tracker.sendAction(SEARCH_EVENTS_FILTER_BTN)
    }

    fun sendSearchTasksClick() {
        tracker.sendAction(SEARCH_TASKS_FILTER_BTN)
    }

    /**
     * Maps a content-type string to its list-button event. "tests" sends myteam_tests_list_btn,
     * "interviews" the surveys one, "events" the events one, "learning_programs" the learning
     * journey one and "task" the tasks one. Matching is exact and case-sensitive, so "Tests",
     * "tasks" or an unknown type send nothing and raise no error.
     */
    fun sendMaterialModuleClick(contentType: String) {
        when (contentType) {
            "tests" -> sendMaterialModuleTestsClick()
            "interviews" -> sendMaterialModuleSurveysClick()
            "events" -> sendMaterialModuleEventsClick()
            "learning_programs" -> sendMaterialModuleProgramsClick()
            "task" -> sendMaterialModuleTasksClick()
        }
    }

    /**
     * Uses the same five keys as sendMaterialModuleClick. For example,
     * sendFilterClick("interviews") calls sendFilterSurveysClick, which sends
     * myteam_surveys_filter_btn. A type outside the five, such as "materials", sends nothing;
     * material filters have their own sendFilterMaterialsChanged and
     * sendFilterEmployeeMaterialsChanged.
     */
    fun sendFilterClick(contentType: String) {
        when (contentType) {
            "tests" -> sendFilterTestsClick()
            "interviews" -> sendFilterSurveysClick()
            "events" -> sendFilterEventsClick()
            "learning_programs" -> sendFilterProgramsClick()
            "task" -> sendFilterTasksClick()
        }
    }

    /**
     * Same five keys again, mapped to the SEARCH_ constants. Adding a content type means adding a
     * branch to all three dispatchers, plus a constant and method for each, or that type is
     * silently not reported.
     */
    fun sendSearchClick(contentType: String) {
        when (contentType) {
            "tests" -> sendSearchTestsClick()
            "interviews" -> sendSearchSurveysClick()
            "events" -> sendSearchEventsClick()
            "learning_programs" -> sendSearchProgramsClick()
            "task" -> sendSearchTasksClick()
        }
    }

    fun sendTaskDetailsOpenEvent() {
        tracker.sendAction(DETAILS_TASK_CELL)
    }

    fun sendTaskDetailsUserStatOpenEvent() {
        tracker.sendAction(DETAILS_TASK_USER_CLICK)
    }

    fun sendTaskDetailsFileOpenEvent() {
        tracker.sendAction(DETAILS_TASK_FILE_OPEN)
    }

    fun sendTaskDetailsUnavailableEvent() {
        tracker.sendAction(DETAILS_TASK_UNAVAILABLE)
    }

    /**
     * Sends a literal name rather than a companion constant, so a search of the constants will not
     * find myteam_track_details_cell.
     */
    fun sendEmployeeTrackDetails() {
        tracker.sendAction("myteam_track_details_cell")
    }
}
