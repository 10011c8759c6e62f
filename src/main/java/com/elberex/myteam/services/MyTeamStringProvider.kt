/*
 * Turns counts, percentages, durations, dates and status codes into the text shown on team,
 * report, filter and test-detail screens. Most methods pass this class's Context and a resource
 * id, plus any format arguments, to the core string or quantityString helpers; a few call
 * context.getString or String.format directly. Dates, times and minute rounding come from a time
 * handler and a time formatter that are looked up from the application's assembly when the
 * provider is built. None of the methods changes the provider's state, so they can be called in
 * any order.
 */
package com.elberex.myteam.services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.quantityString
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.myteam.R

/**
 * The Context given here is used for every resource lookup. Both time helpers below are looked up
 * once, while the provider is being constructed, so BaseApp.getApplication() and its assembly must
 * already be able to supply them at that point.
 */
class MyTeamStringProvider(private val context: Context) {

    /**
     * Used for the formatted dates and times in last-active, best-attempt and event-start strings,
     * and for getTime.
     */
    private val timeHandler: ElberexTimeHandler =
        BaseApp.getApplication().assembly.getInstance<ElberexTimeHandler>(ElberexTimeHandler::class.java)

    /**
     * Only used to round durations of 60 or more into minutes for the longread description.
     */
    private val timeFormatter = BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)

    fun getResultsWidgetTitle() = string(
        context = context,
        resId = R.string.myteam_results_title_text,
    )

    fun getRewardsWidgetTitle() = string(
        context = context,
        resId = R.string.myteam_badges_title_text,
    )

    fun getManagersGroupTitle() = string(
        context = context,
        resId = R.string.myteam_managers_text,
    )
    fun getManagerWidgetTitle() = string(
        context = context,
        resId = R.string.myteam_team_manager_text,
    )
    /**
     * The two positional arguments after the named resId fill the next two parameters in order:
     * the count as the quantity that picks the plural form, then the count again as the format
     * argument. getCountUsers builds the same text with named arguments.
     */
    fun getUsersGroupTitle(size: Int) = quantityString(
        context = context,
        resId = R.plurals.myteam_d_users_text,
        size,
        size,
    )

    fun getTeamReportsGroupTitle() = string(
        context = context,
        resId = R.string.myteam_reports_title_text,
    )

    fun getReportUsersActivityTitle() = string(
        context = context,
        resId = R.string.myteam_reports_user_activity_title_text,
    )

    fun getReportMaterialsPassingTitle() = string(
        context = context,
        resId = R.string.myteam_reports_progress_all_materials_text,
    )
    /**
     * Uses the same resource as getReportScoresTitle and getTestResultsTitle, so editing that
     * string changes all three titles.
     */
    fun getReportTestsAveragePassingTitle() = string(
        context = context,
        resId = R.string.myteam_reports_test_results_title_text,
    )
    fun getReportScoresTitle() = string(
        context = context,
        resId = R.string.myteam_reports_test_results_title_text,
    )

    fun getReportUsersActivityDescription() = string(
        context = context,
        resId = R.string.myteam_reports_activity_widget_text,
    )
    fun getReportMaterialsPassingDescription() = string(
        context = context,
        resId = R.string.myteam_reports_all_materials_widget_text,
    )
    fun getReportTestsAveragePassingDescription() = string(
        context = context,
        resId = R.string.myteam_reports_average_score_widget_text,
    )
    fun getReportScoresDescription() = string(
        context = context,
        resId = R.string.myteam_reports_team_result_widget_text,
    )

    /**
     * The count selects the plural form and is also substituted into it, so 1 and 5 can use
     * different wording, each showing its number. The test, survey and learning-program variants
     * below follow the same pattern.
     */
    fun getMaterialText(countMaterials: Int): String = quantityString(
        context = context,
        resId = R.plurals.common_d_materials_text_caps,
        quantity = countMaterials,
        countMaterials
    )

    fun getTestText(countTests: Int): String = quantityString(
        context = context,
        resId = R.plurals.common_d_tests_text,
        quantity = countTests,
        countTests
    )

    fun getSurveyText(countSurveys: Int): String = quantityString(
        context = context,
        resId = R.plurals.common_d_surveys_text,
        quantity = countSurveys,
        countSurveys
    )

    fun getLearningProgramText(countPrograms: Int): String = quantityString(
        context = context,
        resId = R.plurals.common_d_journeys_text,
        quantity = countPrograms,
        countPrograms
    )

    /**
     * The percent arrives already formatted as a String and is substituted directly into the
     * resource's placeholder. It is not converted or checked here.
     */
    fun getPassedMaterials(percent: String?): String = context.getString(R.string.myteam_reports_passed_by_d_users_text,
        percent)

    fun getFailedMaterials(percent: String?): String = context.getString(R.string.myteam_reports_failed_by_d_users_text,
        percent)

    fun getNotStartedMaterials(percent: String?): String = context.getString(R.string.myteam_reports_not_started_by_d_users_text,
        percent)

    fun getPassedTitle(): String = context.getString(R.string.common_passed_text)
    fun getFailedTitle(): String = context.getString(R.string.common_failed_text)
    fun getNotStartedTitle(): String = context.getString(R.string.common_not_started_text)

    fun getCountUsers(count: Int) = quantityString(
        context = context,
        resId = R.plurals.myteam_d_users_text,
        quantity = count,
        count
    )

    /**
     * The resource text is fetched first and then used as the Java format pattern, with daysCount
     * as its only argument.
     */
    fun getActiveUsers(daysCount: Int?): String = String.format(
        context.getString(R.string.myteam_reports_activity_active_section_d_text),
        daysCount)

    fun getNotActiveUsers(daysCount: Int?): String = String.format(
        context.getString(R.string.myteam_reports_activity_inactive_section_d_text),
        daysCount)

    fun getCountDaysAgo(days: Int): String = quantityString(
        context = context,
        resId = R.plurals.common_d_days_ago_text,
        quantity = days,
        days
    )

    fun getDontEnterUser(): String = string(
        context = context,
        resId = R.string.myteam_last_active_never_text_reports_user_activity
    )

    fun getAveragePercent(percent: String?): String = context.getString(R.string.myteam_reports_average_score_by_test_text,
        percent)

    /**
     * The plural form is picked by current, not by max. For current 7 and max 10, the form for 7
     * is chosen and 7 and 10 are substituted in that order.
     */
    fun getTeamResultValue(max: Int, current: Int): String = quantityString(
        context = context,
        resId = R.plurals.common_d_from_d_points_text,
        quantity = current,
        current,
        max
    )

    fun getUserActivityString(): String = string(
        context = context,
        resId = R.string.myteam_reports_user_activity_title_text
    )

    fun getMaterialsPassingAll(): String = string(
        context = context,
        resId = R.string.myteam_reports_progress_all_materials_text
    )

    fun getCoursesTitle(): String = string(
        context = context,
        resId = R.string.myteam_reports_progress_courses_text
    )

    fun getTestsTitle(): String = string(
        context = context,
        resId = R.string.myteam_reports_progress_tests_text
    )

    fun getSurveysTitle(): String = string(
        context = context,
        resId = R.string.myteam_reports_progress_surveys_text
    )

    fun getLearningProgramsTitle(): String = string(
        context = context,
        resId = R.string.lj_learning_journeys_title_text
    )
    fun getTasksTitle(): String = string(
        context = context,
        resId = R.string.common_tasks_title
    )

    fun getInterviewsTitle(): String = string(
        context = context,
        resId = R.string.tests_interview_title
    )

    fun getEventsTitle(): String = string(
        context = context,
        resId = R.string.common_events_default_section_title
    )

    fun getMaterialsPassingGroupTitle(): String = string(
        context = context,
        resId = R.string.myteam_reports_progress_title_text
    )

    fun getTestResultsTitle(): String = string(
        context = context,
        resId = R.string.myteam_reports_test_results_title_text
    )

    fun getAverageResultsTitle(): String = string(
        context = context,
        resId = R.string.myteam_reports_average_score_text
    )

    fun getTeamResultsTitle(): String = string(
        context = context,
        resId = R.string.myteam_reports_team_result_text
    )

    fun getUserActivityDialogDescription(): String = string(
        context = context,
        resId = R.string.myteam_reports_activity_hint_vague_text
    )

    fun getAllMaterialsPassingDialogTitle(): String = string(
        context = context,
        resId = R.string.myteam_reports_overall_progress_title_text
    )
    fun getAllMaterialsPassingDialogDescription(): String = string(
        context = context,
        resId = R.string.myteam_reports_progress_all_materials_hint_text
    )

    fun getTestPassingDialogTitle(): String = string(
        context = context,
        resId = R.string.myteam_reports_tests_progress_title_text
    )
    fun getTestPassingDialogDescription(): String = string(
        context = context,
        resId = R.string.myteam_reports_progress_tests_hint_text
    )

    fun getSurveyPassingDialogTitle(): String = string(
        context = context,
        resId = R.string.myteam_reports_surveys_progress_title_text
    )
    fun getSurveyPassingDialogDescription(): String = string(
        context = context,
        resId = R.string.myteam_reports_progress_survey_hint_text
    )

    fun getLearningProgramPassingDialogTitle(): String = string(
        context = context,
        resId = R.string.myteam_reports_journeys_progress_title_text
    )
    fun getLearningProgramPassingDialogDescription(): String = string(
        context = context,
        resId = R.string.myteam_reports_progress_journeys_hint_text
    )

    fun getAverageResultsDialogDescription(): String = string(
        context = context,
        resId = R.string.myteam_reports_average_score_hint_text
    )

    fun getTeamResultsDialogDescription(): String = string(
        context = context,
        resId = R.string.myteam_reports_team_result_hint_text
    )

    /**
     * The two numbers are substituted in the order passed and currently in progress, as format
     * arguments without plural selection.
     */
    fun getUserMaterialProgressDescription(
        passed: Int,
        total: Int
    ): String = string(
        context = context,
        resId = R.string.myteam_usr_crses_prgrs_pass_text,
        passed,
        total
    )

    fun getUserNotActivityInList(): String = string(
        context = context,
        resId = R.string.myteam_last_active_never_text_main_user_list
    )


    fun getManagerUserCount(
        employeesCount: Int
    ): String = quantityString(
        context = context,
        resId = R.plurals.myteam_d_users_in_team_text,
        quantity = employeesCount,
        employeesCount
    )

    /**
     * Plain string formatting with count first and max second, for example 3 and 8 in that order,
     * with no plural selection.
     */
    fun getCountOfMax(count: Int, max: Int): String = string(
        context = context,
        resId = R.string.common_d_from_d_text,
        count,
        max,
    )

    /**
     * The percent becomes a literal prefix, for example 40 gives "40%, ". The plural text after it
     * is selected by current, and max is the only format argument passed to it.
     */
    fun getVideoMaterialDescription(
        percent: Int,
        current: Int,
        max: Int,
    )= String.format("%d%%, ", percent) +
        quantityString(
        context = context,
        resId = R.plurals.common_point_number_fraction_column_text,
        quantity = current,
        max
    )

    fun getPdfDescription() = string(
        context = context,
        resId = R.string.common_pdf_text
    )

    fun getDocumentDescription() = string(
        context = context,
        resId = R.string.messages_newsfeed_document_title
    )
    fun getLinkDescription() = string(
        context = context,
        resId = R.string.learn_course_hyperlink_text
    )
    fun getHtmlDescription() = string(
        context = context,
        resId = R.string.lj_interactive_presentation_text
    )

    fun getScormDescription() = string(
        context = context,
        resId = R.string.lj_digital_course_short_text
    )

    /**
     * The percent is written with a literal % sign and a comma separator. The attempts plural is
     * chosen by maxAttempts, with attempt and maxAttempts as arguments, so 1 of 3 becomes "85%, "
     * followed by the plural form for 3 filled with 1 and 3.
     */
    fun getCompletedTestDescription(
        percent: Int?,
        attempt: Int,
        maxAttempts: Int
    ): String = String.format("%d%%", percent) +
            ", " +
            quantityString(
                context = context,
                resId = R.plurals.common_attempt_number_fraction_text,
                quantity = maxAttempts,
                attempt,
                maxAttempts
            )

    /**
     * Formats the percent as a whole number followed by a % sign, for example 100 gives "100%".
     */
    fun getCompletedVideoDescription(
        percent: Int?
    ) = String.format("%d%%", percent)

    //percent, read_for, time
    fun getCompletedLongreadDescription(
        statisticDto: ProgramMaterialStatisticDto
    ): String = statisticDto.percent?.let { percent ->
        if (percent > 0) {
            // Reached only when the percent is above zero. A null duration makes this let return
            // null, and orEmpty then turns that into an empty string. A null percent also ends in
            // an empty string, while zero or a negative percent returns just the percent with its
            // sign, for example "0%". For percent 80 and duration 45 the result is "80%, "
            // followed by the read-for label and the seconds plural for 45.
            statisticDto.duration?.let { time ->
                if (time < 60) {
                    // A duration under 60 is passed unchanged to the seconds plural, as both the
                    // quantity and the format argument.
                    val readFor = context.resources.getString(R.string.myresults_read_for_text)
                    "$percent%, $readFor ${context.resources.getQuantityString(
                        R.plurals.common_seconds_number_text,
                        time.toInt(),
                        time.toInt()
                    )}"
                } else {
                    // A duration of 60 or more is passed through timeFormatter.roundIntoMinutes
                    // and then to the minutes plural. The rounded value is worked out twice, once
                    // for the quantity and once for the argument.
                    val readFor = context.resources.getString(R.string.myresults_read_for_text)
                    "$percent%, $readFor ${context.resources.getQuantityString(
                        R.plurals.common_minutes_number_text_who,
                        timeFormatter.roundIntoMinutes(time).toInt(),
                        timeFormatter.roundIntoMinutes(time).toInt()
                    )}"
                }
            }
        } else "$percent%"
    }.orEmpty()

    fun getLearningProgramPassedText() = string(
        context = context,
        resId = R.string.myteam_reports_all_materials_widget_text
    )

    /**
     * The resource is used as the format pattern, and the date is substituted first, then the
     * time, both built from the same millis.
     */
    fun getLastActive(
        millis: Long
    ) = String.format(string(context, R.string.common_last_active_s_at_s_text),
                        timeHandler.getFormattedDate(millis),
                        timeHandler.getFormattedTime(millis))

    /**
     * Passes the value straight to the time handler's minute formatting without any resource
     * lookup.
     */
    fun getTime(time: Long) = timeHandler.getFormattedTimeInMinutes(time)
    /**
     * Kotlin's nullable toString turns a missing value into the text "null". So 2 and 3 give
     * "2/3", while null and 3 give "null/3".
     */
    fun getAttempts(userTurns: Int?, maxTurns: Int?) = userTurns.toString() + "/" + maxTurns.toString()

    fun getNoAnswer() = string(
        context = context,
        resId = R.string.myteam_no_answer
    )
    fun getNotCorrect() = string(
        context = context,
        resId = R.string.myteam_not_correct
    )
    fun getCorrect() = string(
        context = context,
        resId = R.string.myteam_correct
    )
    /**
     * Joins the best-attempt label and the formatted date with a single space between them.
     */
    fun getDateBestAttempt(millis: Long) = String.format("%s %s",
        context.getString(R.string.myteam_best_attempt_text),
        timeHandler.getFormattedDate(millis))
    /**
     * The plural is chosen by the attempt count, which is also passed as its only format argument.
     */
    fun getAttemptsText(attempts: Int) = quantityString(
        context = context,
        resId = R.plurals.common_attempt_without_number_text,
        quantity = attempts,
        attempts
    )
    fun getOnCheckingText() = string(
        context = context,
        resId = R.string.common_under_check_status_text
    )

    fun getFilterGroupsTitle() = string(
        context = context,
        resId = R.string.profile_group_section_name_hint_text
    )

    /**
     * The group name is substituted into the resource's string placeholder as it is.
     */
    fun getGroupMetaNameTitle(name: String) = string(
        context = context,
        resId = R.string.common_users_in_group_s_text,
        name
    )

    fun getFilterFormTitle() = string(
        context = context,
        resId = R.string.common_form_screen_title_text
    )

    fun getFilterCoursesText() = string(
        context = context,
        resId = R.string.myteam_filter_courses_text
    )
    fun getFilterTestsText() = string(
        context = context,
        resId = R.string.myteam_filter_tests_text
    )
    fun getFilterSurveysText() = string(
        context = context,
        resId = R.string.myteam_filter_surveys_text
    )
    fun getFilterLearningProgramsText() = string(
        context = context,
        resId = R.string.myteam_filter_learning_journeys_text
    )
    fun getFilterEventsText() = string(
        context = context,
        resId = R.string.myteam_filter_events_text
    )
    fun getFilterProfTestsText() = string(
        context = context,
        resId = R.string.myteam_filter_prof_tests_text
    )

    /**
     * The size is passed as a format argument to a plain string, not a plural, so the wording does
     * not change with the count. The same holds for the passed and failed variants below.
     */
    fun getNotPassedString(size: Int) = string(
        context = context,
        resId = R.string.myresults_not_yet_passed_course_status_text_android,
        size
    )

    fun getPassedString(size: Int) = string(
        context = context,
        resId = R.string.myresults_passed_course_status_text_android,
        size
    )

    fun getFailedString(size: Int) = string(
        context = context,
        resId = R.string.myresults_failed_course_status_text_android,
        size
    )

    /**
     * Builds the text without any resource, for example 25 gives "25%".
     */
    fun getStringWithPercent(percent: Int) = "$percent%"

    /**
     * The plural form follows currentTurn, so the wording for attempt 2 of 5 is the form for 2,
     * filled with 2 and 5.
     */
    fun getTestDescription(
        currentTurn: Int,
        turnsCount: Int
    ) = quantityString(
        context = context,
        resId = R.plurals.common_attempt_number_fraction_text,
        quantity = currentTurn,
        currentTurn,
        turnsCount,
    )

    fun getCheckingDescription() = string(
        context = context,
        resId = R.string.common_test_results_under_check_text
    )

    /**
     * The question count picks the plural form and is also its only format argument.
     */
    fun getInterviewDescription(questionCount: Int) = quantityString(
        context = context,
        resId = R.plurals.common_details_question_count,
        quantity = questionCount,
        questionCount,
    )

    /**
     * Codes 0 to 6 each map to one event-participation status text. Code 3 is read from the core
     * module's resources, not this module's, and any other code, including negative ones, returns
     * an empty string.
     */
    fun getEventStatusDescription(status : Int): String {
        return when(status){
            0 -> context.getString(R.string.myteam_events_no_application_text)
            1 -> context.getString(R.string.myteam_events_under_consideration_text)
            2 -> context.getString(R.string.myteam_events_approved_text)
            3 -> context.getString(
                com.elberex.core.R.string.myteam_events_waiting_for_attendance_confirmation_text)
            4 -> context.getString(R.string.myteam_events_participated_text)
            5 -> context.getString(R.string.myteam_events_declined_text)
            6 -> context.getString(R.string.myteam_events_missed_text)
            else -> ""
        }
    }

    fun getReportFilterTitleText() = string(
        context = context,
        resId = R.string.common_filters_widget_settings_text
    )

    /**
     * The two numbers are substituted into a plain string in the order users first, then total.
     */
    fun getMaterialsUsersPassed(users: Int, total: Int) = string(
        context = context,
        resId = R.string.myteam_cource_all_usrs_passed_text,
        users,
        total
    )

    /**
     * The label and the formatted start date are joined with a single space, written into the
     * string template.
     */
    fun getEventStartDate(startDate: Long) = string(context, R.string.myteam_event_date_text) +
                        " ${timeHandler.getFormattedDate(startDate)}"

    /**
     * Uses a plural from the core module's resources, passed positionally, with days both choosing
     * the form and filling the placeholder.
     */
    fun getPassByDeadline(days : Int) : String = quantityString(context,
        com.elberex.core.R.plurals.myteam_materials_users_time_text, days, days)

    /**
     * Both comment strings and the three answer-type strings below come from the attestation
     * module's resources rather than this module's.
     */
    fun getCommentTitle() = string(
        context = context,
        resId = com.elberex.attestation.R.string.tests_interview_question_comment_section_hint_text
    )

    fun getCommentHint() = string(
        context = context,
        resId = com.elberex.attestation.R.string.tests_interview_comment_hint
    )

    fun getOneAnswerText() = string(
        context = context,
        resId = com.elberex.attestation.R.string.common_test_question_choose_the_only_answer,
    )
    fun getMultipleAnswersText() = string(
        context = context,
        resId = com.elberex.attestation.R.string.common_text_choose_one_or_more_answer_variants_text,
    )
    fun getOpenQuestionText() = string(
        context = context,
        resId = com.elberex.attestation.R.string.tests_test_question_open_answer
    )

    /**
     * The report screen titles from here to the end reuse resource ids that earlier getters
     * already read, so they return the same text as those getters.
     */
    fun getReportsTitle() = string(context = context, resId = R.string.myteam_reports_title_text)

    fun getModulesReportsTitle() = string(context = context, resId = R.string.myteam_reports_progress_title_text)

    fun getModulesReportsDescription() =
        string(context = context, resId = R.string.myteam_reports_progress_all_materials_hint_text)

    fun getOtherReportsTitle() = string(context = context, resId = R.string.myteam_reports_other_title_text)

    fun getProgressReportTitle() = string(context = context, resId = R.string.myteam_reports_overall_progress_title_text)

    fun getActivityReportTitle() = string(context = context, resId = R.string.myteam_reports_user_activity_title_text)
}
