/*
 * Pairs a filter name with its FilterDataDto criteria, an order string and an integer isDefault
 * flag. Every field is nullable.
 */
package com.elberex.myteam.services.dtos.filter

class UserFilterDto(
    val name: String?,
    val value: FilterDataDto?,
    val order: String?,
    val isDefault: Int?
) {

    /**
     * The material keys start with team_materials, except the per-user key. The report keys below
     * all start with team_report.
     */
    companion object {
        const val FILTER_TEAM_USER_MATERIALS = "team_user_materials"
        const val FILTER_TEAM_MATERIALS = "team_materials"
        const val FILTER_TEAM_MATERIALS_TASKS = "team_materials_tasks"
        const val FILTER_TEAM_MATERIALS_EVENTS = "team_materials_events"
        const val FILTER_TEAM_MATERIALS_LEARNING_ITEMS = "team_materials_learning_materials"
        const val FILTER_TEAM_MATERIALS_TESTS = "team_materials_tests"
        const val FILTER_TEAM_MATERIALS_INTERVIEWS = "team_materials_interviews"

        const val FILTER_TEAM_REPORT_USER_ACTIVITY = "team_report_user_activity"
        const val FILTER_TEAM_REPORT_MATERIALS_PASSING = "team_report_materials_passing"
        const val FILTER_TEAM_REPORT_TESTS_AVERAGE_PASSING = "team_report_tests_average_passing"
    }

}
