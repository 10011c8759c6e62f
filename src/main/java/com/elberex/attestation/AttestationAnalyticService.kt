/*
 * Turns attestation UI events into analytics actions sent through the shared AnalyticManager. The
 * three start methods send a common "started_learning_content" action with a content_name and a
 * content_type attribute. Every other method sends one fixed action name with no attributes. Some
 * methods pass companion constants and others pass string literals, a few of which equal those
 * constants, so renaming an event means checking both the constant and any literal with the same
 * text.
 */
package com.elberex.attestation

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.Attribute
import javax.inject.Singleton

@Singleton
class AttestationAnalyticService {

    /**
     * START_TEST, START_SURVEY and START_COMPETENCY_TEST hold the same text as the content_type
     * values that the start methods below write as literals, but those methods do not read these
     * constants.
     */
    companion object AttestationAnalytic {

        /**
         * Same text as the literal sent by sendDownloadImmediatelyEvent, which does not use this
         * constant.
         */
        const val DOWNLOAD_CONTENT_IMMEDIATELY = "downloads_download_first_btn"
        const val START_TEST = "evaluation_test"
        const val START_SURVEY = "evaluation_survey"
        const val START_COMPETENCY_TEST = "competency_test"

        const val TESTS_TAB_OPEN = "evaluation_tests_tab_open"
        const val TEST_OPEN = "evaluation_test_open_btn"
        const val TEST_COMPLETE = "evaluation_test_complete_btn"
        const val TEST_BREAK = "evaluation_test_break_btn"
        const val TEST_TIME_LEFT = "evaluation_test_time_left_btn"
        const val TEST_INTERRUPT = "evaluation_test_interrupt_btn"
        const val TEST_DETAILS = "evaluation_test_details_btn"
        const val TEST_DOWNLOAD_CONTENT = "evaluation_test_download_content_btn"
        const val TEST_DELETE_CONTENT = "evaluation_test_delete_content_btn"

        /**
         * The survey and interview names below match the literals that the survey and interview
         * methods further down send; those methods do not read these constants.
         */
        const val SURVEYS_OPEN = "evaluation_surveys_tab_open"
        const val INTERVIEW_OPEN = "evaluation_interview_open_btn"
        const val SURVEYS_COMPLETE = "evaluation_survey_complete_btn"
        const val INTERVIEW_BREAK = "evaluation_interview_break_btn"
        const val INTERVIEW_DOWNLOAD_CONTENT = "evaluation_interview_download_content_btn"
        const val INTERVIEW_DELETE_CONTENT = "evaluation_interview_delete_content_btn"
    }

    /**
     * Resolved once from the application assembly when the service is constructed, so
     * BaseApp.application and its assembly must already be set up when this class is first
     * created.
     */
    private val manager = BaseApp.application.assembly.getInstance(AnalyticManager::class.java)

    /**
     * content_name is built as "[id] name", so testId 12 with testName "Intro" gives "[12] Intro".
     * A null id or a null name is formatted as the text null, so a null id gives "[null] Intro".
     */
    fun sendTestStartEvent(testId: Int?, testName: String?) {
        manager.sendAction(
            "started_learning_content",
            Attribute("content_name", "[%d] %s".format(testId, testName)),
            Attribute("content_type", "evaluation_test")
        )
    }

    /**
     * Sends the same action as the test start; only the content_type value evaluation_survey tells
     * the two apart.
     */
    fun sendSurveyStartEvent(surveyId: Int?, surveyName: String?) {
        manager.sendAction(
            "started_learning_content",
            Attribute("content_name", "[%d] %s".format(surveyId, surveyName)),
            Attribute("content_type", "evaluation_survey")
        )
    }

    /**
     * Unlike the other two start methods, this one takes a non-null id, so the brackets always
     * hold a number, though the name can still be null.
     */
    fun sendCompetencyTestStartEvent(testId: Int, testName: String?) {
        manager.sendAction(
            "started_learning_content",
            Attribute("content_name", "[%d] %s".format(testId, testName)),
            Attribute("content_type", "competency_test")
        )
    }

    /**
     * Each method from here through sendTestDeleteContentClickEvent sends its matching companion
     * constant with no attributes.
     */
    fun sendTestsTabOpenEvent() {
        manager.sendAction(TESTS_TAB_OPEN)
    }
    fun sendTestOpenClickEvent() {
        manager.sendAction(TEST_OPEN)
    }
    fun sendTestCompleteClickEvent() {
        manager.sendAction(TEST_COMPLETE)
    }
    fun sendTestBreakClickEvent() {
        manager.sendAction(TEST_BREAK)
    }
    fun sendTestTimeLeftEvent() {
        manager.sendAction(TEST_TIME_LEFT)
    }
    fun sendTestInterruptEvent() {
        manager.sendAction(TEST_INTERRUPT)
    }
    fun sendTestDetailsClickEvent() {
        manager.sendAction(TEST_DETAILS)
    }
    fun sendTestDownloadContentClickEvent() {
        manager.sendAction(TEST_DOWNLOAD_CONTENT)
    }
    fun sendTestDeleteContentClickEvent() {
        manager.sendAction(TEST_DELETE_CONTENT)
    }

    fun sendSurveysTabOpenEvent() {
        manager.sendAction("evaluation_surveys_tab_open")
    }

    fun sendInterviewOpenClickEvent() {
        manager.sendAction("evaluation_interview_open_btn")
    }

    fun sendSurveyCompleteClickEvent() {
        manager.sendAction("evaluation_survey_complete_btn")
    }

    fun sendInterviewBreakClickEvent() {
        manager.sendAction("evaluation_interview_break_btn")
    }

    fun sendInterviewDownloadContentClickEvent() {
        manager.sendAction("evaluation_interview_download_content_btn")
    }

    fun sendInterviewDeleteContentClickEvent() {
        manager.sendAction("evaluation_interview_delete_content_btn")
    }

    /**
     * The competency events have no constants; their names exist only as these literals.
     */
    fun sendCompetencyModuleOpenEvent() {
        manager.sendAction("competency_module_open")
    }

    fun sendCompetencyTestOpenEvent() {
        manager.sendAction("competency_test_open_btn")
    }

    fun sendCompetencyTestCompletedEvent() {
        manager.sendAction("competency_test_complete_btn")
    }

    fun sendCompetencyTestBreakEvent() {
        manager.sendAction("competency_test_break_btn")
    }

    fun sendCompetencyTestTimeLeftEvent() {
        manager.sendAction("competency_test_time_left_btn")
    }

    fun sendCompetencyTestInterruptEvent() {
        manager.sendAction("competency_test_interrupt_btn")
    }

    fun sendCompetencyTestDetailsOpenEvent() {
        manager.sendAction("competency_test_details_btn")
    }

    fun sendCompetencyDetailsSkillsListOpenEvent() {
        manager.sendAction("competency_details_skills_list_btn")
    }

    fun sendDownloadImmediatelyEvent() {
        manager.sendAction("downloads_download_first_btn")
    }

    fun sendTestAddToFavoriteEvent() {
        manager.sendAction("evaluation_test_add_to_favorite_btn")
    }

    fun sendSurveyAddToFavoriteEvent() {
        manager.sendAction("evaluation_surveys_add_to_favorite_btn")
    }

    fun sendCompetencyTestAddToFavoriteEvent() {
        manager.sendAction("competency_test_add_to_favorite_btn")
    }

    /**
     * The next four names separate plain tests from prof tests and also mark a load case. This
     * class only forwards the name, so the caller decides which case applies.
     */
    fun sendTestEmptyQuestionsOrAnswersEvent(){
        manager.sendAction("android_attestation_test_no_questions")
    }

    fun sendTestLoadNoQuestionsOrAnswersEvent(){
        manager.sendAction("android_attestation_test_load_no_questions")
    }

    fun sendProfTestEmptyQuestionsOrAnswersEvent(){
        manager.sendAction("android_attestation_prof_test_no_questions")
    }

    fun sendProfTestLoadNoQuestionsOrAnswersEvent(){
        manager.sendAction("android_attestation_prof_test_load_no_questions")
    }
}
