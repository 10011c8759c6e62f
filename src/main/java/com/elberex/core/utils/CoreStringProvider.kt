/*
 * Exposes the titles, option labels and hints for list filter and sort screens, plus a few message
 * tag labels, each read from string resources through the held context. Every property has a
 * custom getter, and every function re-reads its resource, so nothing is cached and each access
 * does a fresh lookup. The deadline hints embed the no-deadline label, and the period options turn
 * a fixed day count into a plural-aware phrase.
 */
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

    val programsFilterTitle get() = context.string(R.string.common_filter_learning_journeys_text)

    val testsFilterTitle get() = context.string(R.string.common_tests_text)

    val surveysFilterTitle get() = context.string(R.string.common_surveys_text)

    val trajectoryFilterTitle get() = context.string(R.string.common_trajectories_s_default_text)

    val learningProgramTitle get() = context.string(R.string.common_learning_journeys_text)

    val eventsFilterTitle get() = context.string(R.string.events_section_title)

    val tasksFilterTitle get() = context.string(R.string.common_task_text)

    val tagsMoreString get() = context.string(R.string.common_more_dots_text)

    val filterRequiredOnlyString get() = context.string(R.string.common_filters_only_compulsory_text)

    val filterRequiredOnlyHintTestsString get() =
        context.string(R.string.common_filters_mandatory_filter_would_hide_tests_hint_text)

    val filterRequiredOnlyHintAttestationString get() =
        context.string(R.string.common_filters_mandatory_filter_would_hide_stuff_hint_text)

    val sortGroupTitle get() = context.string(R.string.common_filter_sort_text)

    val sortByDefaultString get() = context.string(R.string.common_filter_default_radiobutton_text)

    val sortNewFirstString get() = context.string(R.string.common_sorting_new_first_radiobutton_text)

    val sortByAlphabetString get() =
        context.string(R.string.common_sorting_alphabetically_radiobutton_text)

    val sortByDeadlineString get() = context.string(R.string.common_sorting_by_deadline_radiobutton_text)

    val sortByDecreaseMark get() = context.string(R.string.common_rating_decreasing_text)

    val sortByPeriod get() = context.string(R.string.common_period_text)

    val filterModulesString get() = context.string(R.string.common_filter_modules_text)

    val filterCategoriesString get() = context.string(R.string.common_category_filter_text)

    val filterDeadlineGroupTitle get() = context.string(R.string.common_filters_deadline_title_text)

    /**
     * Each of the three deadline hints passes deadlineWithoutDateString to context.string along
     * with its own resource, so all of them take the same no-deadline label; changing that
     * property affects every hint.
     */
    val filterDeadlineHintAttestationString: String get() {
        return context.string(
            R.string.common_filters_deadline_filter_would_hide_stuff_hint_text,
            deadlineWithoutDateString
        )
    }

    val filterDeadlineHintAttestationEventsString: String get() {
        return context.string(
            R.string.common_filters_deadline_filter_would_hide_evaluation_and_events_hint_text,
            deadlineWithoutDateString
        )
    }

    val filterDeadlineHintTestsString: String get() {
        return context.string(
            R.string.common_filters_deadline_filter_would_hide_tests_hint_text,
            deadlineWithoutDateString
        )
    }

    /**
     * Read both by the hint getters above and by callers directly, so its text reaches the label
     * and the hints alike.
     */
    val deadlineWithoutDateString get() =
        context.string(R.string.common_filters_without_deadline_checkbox_text)

    val deadlineMeetDateString get() =
        context.string(R.string.common_filters_meet_the_deadline_checkbox_text)

    val deadlinePassedDateString get() =
        context.string(R.string.common_filters_passed_deadline_checkbox_text)

    val deadlineNotPassedDateString get() =
        context.string(R.string.common_filters_missed_deadline_checkbox_text_copy)

    val statusPassTitle get() =
        context.string(R.string.lj_filter_show_ljs_in_status_text)

    val assignedFilter get() =
        context.string(R.string.common_filter_assigned_fem_gen)

    val inProgressFilter get() =
        context.string(R.string.common_filter_in_progress)

    val onCheckingFilter get() =
        context.string(R.string.common_under_check_text)

    val failureFilter get() =
        context.string(R.string.lj_filter_failed_fem_gen_text)

    val passedFilter get() =
        context.string(R.string.common_filter_passed_fem_gen)

    val allString get() = context.string(R.string.common_all_text)

    /**
     * The same number is used twice: getQuantityString uses it to pick the plural form, and
     * String.format then inserts it into that text. For example, 7 selects the plural category for
     * seven and then prints 7. String.format formats the digit with the default locale.
     */
    val for7Days get() = String.format(
        context.resources.getQuantityString(
            R.plurals.common_last_d_days_text,
            7
        ), 7
    )

    /**
     * Keep the quantity and the format argument equal; if they differ, the plural form will not
     * match the printed number.
     */
    val for14Days get() = String.format(
        context.resources.getQuantityString(
            R.plurals.common_last_d_days_text,
            14
        ), 14
    )

    /**
     * To add another period, copy this pattern and put the new count in both places.
     */
    val for30Days get() = String.format(
        context.resources.getQuantityString(
            R.plurals.common_last_d_days_text,
            30
        ), 30
    )

}
