/*
 * Builds display text for the results screens from Context resources. Counts use plural resources
 * through quantityString, and status texts fill a count into a formatted string. Title methods
 * return the given name as it is. Most other methods are direct lookups of one fixed string
 * resource.
 */
package com.elberex.results

import android.content.Context
import com.elberex.core.quantityString
import com.elberex.core.string

class ResultsStringProvider(val context: Context) {

    /**
     * questionCount both picks the plural form and fills the placeholder.
     */
    fun getInterviewDescription(questionCount: Int) =
        context.quantityString(
            R.plurals.common_details_question_count,
            questionCount,
            questionCount
        )

    /**
     * currentTurn picks the plural form, and both values are format arguments; for example, turn 2
     * of 3 fills 2 and 3.
     */
    fun getTestDescription(currentTurn: Int, turnsCount: Int) =
        context.quantityString(
            R.plurals.common_attempt_number_fraction_text,
            currentTurn,
            currentTurn,
            turnsCount
        )

    /**
     * Builds the text directly without a resource, for example 75 becomes "75%".
     */
    fun getStringWithPersent(percent: Int) = "$percent%"

    /**
     * size is the count inserted into the status text; the passed and failed variants work the
     * same way.
     */
    fun getNotPassedString(size: Int) =
        context.string(R.string.myresults_not_yet_passed_course_status_text_android, size)

    fun getPassedString(size: Int) =
        context.string(R.string.myresults_passed_course_status_text_android, size)

    fun getFailedString(size: Int) =
        context.string(R.string.myresults_failed_course_status_text_android, size)

    /**
     * Formatting with "%s" returns the name unchanged; the four title methods are identical.
     */
    fun getInterviewTitle(name: String) = String.format("%s", name)
    fun getTrainingTitle(name: String) = String.format("%s", name)
    fun getTestTitle(name: String) = String.format("%s", name)
    fun getLearningItemTitle(name: String) = String.format("%s", name)

    fun getCheckingDescription() =
        context.string(R.string.common_test_results_under_check_text)


    fun getFilterCoursesText() =
        context.string(R.string.myresults_courses_filter_text)
    fun getFilterTestsText() =
        context.string(R.string.myresults_tests_filter_text)
    fun getFilterSurveysText() =
        context.string(R.string.myresults_surveys_filter_text)
    fun getFilterLearningProgramsText() =
        context.string(R.string.myresults_learning_journeys_filter_text)

    fun getKpiNothingYetText() =
        context.string(R.string.myresults_kpi_nothing_yet_text)

    /**
     * The plural resource comes from the learning programs module's R class, not this module's.
     */
    fun getPointsText(points: Int) = context.quantityString(
        com.elberex.learning_programs.R.plurals.common_point_number_text,
        points,
        points
    )

    fun getAllText() = context.string(R.string.common_all_text)

    fun getGoToLearningProgramText() =
        context.string(R.string.myresults_goto_learning_journey_button_text_copy)

    fun getGoToLearningTrackText() =
        context.string(R.string.myresults_goto_learning_trajectories_button)

    fun getGoText() =
        context.string(R.string.common_go_to_link_button)
}
