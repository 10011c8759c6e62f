/*
 * Carries a set of filter criteria, every one nullable, plus string keys named for team material
 * and report filters.
 */
package com.elberex.myteam.data.models

/**
 * As a data class it gets equals, hashCode and copy over all eight fields, so models with equal
 * lists compare equal.
 */
data class FilterModel(
    val isRequired: Boolean?,
    val moduleIds: List<Int>?,
    val types: List<String>?,
    val deadline: List<String>?,
    val order: String?,
    val countDays: Int?,
    val categoryIds: List<Int>?,
    val userIds: List<Int>?
) {
    /**
     * Plain compile-time strings; nothing in this class reads them.
     */
    companion object {
        const val FILTER_TEAM_MATERIALS = "team_materials"
        const val FILTER_TEAM_USER_MATERIALS = "team_user_materials"
        const val FILTER_TEAM_MATERIALS_TASKS = "team_materials_tasks"
        const val FILTER_TEAM_MATERIALS_TESTS = "team_materials_tests"
        const val FILTER_TEAM_MATERIALS_INTERVIEWS = "team_materials_interviews"
        const val FILTER_TEAM_MATERIALS_EVENTS = "team_materials_events"
        const val FILTER_TEAM_MATERIALS_LEARNING_MATERIALS = "team_materials_learning_materials"
        const val FILTER_TEAM_REPORT_USER_ACTIVITY = "team_report_user_activity"
        const val FILTER_TEAM_REPORT_MATERIALS_PASSING = "team_report_materials_passing"
        const val FILTER_TEAM_REPORT_TESTS_AVERAGE_PASSING = "team_report_tests_average_passing"
    }
}
