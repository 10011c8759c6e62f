package com.elberex.core.utils

import android.content.Context
import com.elberex.core.R
import com.elberex.core.string

/**
 * Провайдер строк пользовательского интерфейса
 */
class CoreStringProvider(private val context: Context) {

    fun getReadDoneString() = context.string(R.string.common_tip_its_clear_button)

    fun getImportantMessageString() = context.string(R.string.messages_tag_important_news_text)

    fun getUpdateMessageString() = context.string(R.string.messages_tag_whats_new_text)

    fun getProgramsFilterTitle() = context.string(R.string.common_filter_learning_journeys_text)

    fun getTestsFilterTitle() = context.string(R.string.common_tests_text)

    fun getSurveysFilterTitle() = context.string(R.string.common_surveys_text)

    fun getTrajectoryFilterTitle() = context.string(R.string.common_trajectories_s_default_text)

    fun getLearningProgramTitle() = context.string(R.string.common_learning_journeys_text)

    fun getEventsFilterTitle() = context.string(R.string.events_section_title)

    fun getTasksFilterTitle() = context.string(R.string.common_task_text)

    fun getTagsMoreString() = context.string(R.string.common_more_dots_text)

    fun getFilterRequiredOnlyString() = context.string(R.string.common_filters_only_compulsory_text)

    fun getFilterRequiredOnlyHintTestsString() =
        context.string(R.string.common_filters_mandatory_filter_would_hide_tests_hint_text)

    fun getFilterRequiredOnlyHintAttestationString() =
        context.string(R.string.common_filters_mandatory_filter_would_hide_stuff_hint_text)

    fun getSortGroupTitle() = context.string(R.string.common_filter_sort_text)

    fun getSortByDefaultString() = context.string(R.string.common_filter_default_radiobutton_text)

    fun getSortNewFirstString() = context.string(R.string.common_sorting_new_first_radiobutton_text)

    fun getSortByAlphabetString() =
        context.string(R.string.common_sorting_alphabetically_radiobutton_text)

    fun getSortByDeadlineString() = context.string(R.string.common_sorting_by_deadline_radiobutton_text)

    fun getSortByDecreaseMark() = context.string(R.string.common_rating_decreasing_text)

    fun getSortByPeriod() = context.string(R.string.common_period_text)

    fun getFilterModulesString() = context.string(R.string.common_filter_modules_text)

    fun getFilterCategoriesString() = context.string(R.string.common_category_filter_text)

    fun getFilterDeadlineGroupTitle() = context.string(R.string.common_filters_deadline_title_text)

    /**
     * The hint embeds the text of the "without deadline" checkbox. That way it always names the
     * same label the user sees.
     */
    fun getFilterDeadlineHintAttestationString(): String {
        return context.string(
            R.string.common_filters_deadline_filter_would_hide_stuff_hint_text,
            getDeadlineWithoutDateString()
        )
    }

    /**
     * Same as the attestation hint, but worded for evaluations and events. It inserts the same
     * checkbox label.
     */
    fun getFilterDeadlineHintAttestationEventsString(): String {
        return context.string(
            R.string.common_filters_deadline_filter_would_hide_evaluation_and_events_hint_text,
            getDeadlineWithoutDateString()
        )
    }

    /**
     * Tests variant of the deadline hint. It inserts the same checkbox label as the other hints.
     */
    fun getFilterDeadlineHintTestsString(): String {
        return context.string(
            R.string.common_filters_deadline_filter_would_hide_tests_hint_text,
            getDeadlineWithoutDateString()
        )
    }

    /**
     * Also used as a format argument by the three deadline hint strings above. Changing it changes
     * their text too.
     */
    fun getDeadlineWithoutDateString() =
        context.string(R.string.common_filters_without_deadline_checkbox_text)

    fun getDeadlineMeetDateString() =
        context.string(R.string.common_filters_meet_the_deadline_checkbox_text)

    fun getDeadlinePassedDateString() =
        context.string(R.string.common_filters_passed_deadline_checkbox_text)

    /**
     * Uses the resource with the "_copy" suffix, not the "missed" text without it.
     */
    fun getDeadlineNotPassedDateString() =
        context.string(R.string.common_filters_missed_deadline_checkbox_text_copy)

    fun getStatusPassTitle() =
        context.string(R.string.lj_filter_show_ljs_in_status_text)

    fun getAssignedFilter() =
        context.string(R.string.common_filter_assigned_fem_gen)

    fun getInProgressFilter() =
        context.string(R.string.common_filter_in_progress)

    fun getOnCheckingFilter() =
        context.string(R.string.common_under_check_text)

    fun getFailureFilter() =
        context.string(R.string.lj_filter_failed_fem_gen_text)

    fun getPassedFilter() =
        context.string(R.string.common_filter_passed_fem_gen)

    fun getAllString() = context.string(R.string.common_all_text)

    /**
     * The count is passed twice: once so getQuantityString picks the plural form, and once as the
     * format argument. Both must stay equal to 7.
     */
    fun getFor7Days() = String.format(
        context.resources.getQuantityString(
            R.plurals.common_last_d_days_text,
            7
        ), 7
    )

    /**
     * Same pattern as getFor7Days. The plural form and the formatted number must both use 14.
     */
    fun getFor14Days() = String.format(
        context.resources.getQuantityString(
            R.plurals.common_last_d_days_text,
            14
        ), 14
    )

    /**
     * Same pattern as getFor7Days. The plural form and the formatted number must both use 30.
     */
    fun getFor30Days() = String.format(
        context.resources.getQuantityString(
            R.plurals.common_last_d_days_text,
            30
        ), 30
    )

}
