/*
 * Holds one entry of the is-new count response: a module id, a category name and a count. All
 * three are nullable, so callers must handle a missing value in any field.
 */
package com.elberex.core.features.is_new.data.network

class IsNewCountDto(
    val moduleId: Int?,
    val name: String?,
    val count: Int?
) {
    /**
     * Known values of the name field. Assigned events and available events each have their own
     * name, my_events and events_available, and test_checked and learning_program_checked are
     * separate from their new-item counterparts.
     */
    companion object {
        const val EventsAssigned = "my_events"
        const val EventsAvailable = "events_available"
        const val Tasks = "tasks"
        const val TaskAnswerStatuses = "task_answer_statuses"
        const val Infos = "infos"
        const val Scorm = "scorm"
        const val LearningPrograms = "learning_programs"
        const val Tests = "tests"
        const val TestChecked = "test_checked"
        const val Interviews = "interviews"
        const val CompetencyTests = "competency_tests"
        const val LearningProgramChecked = "learning_program_checked"
        const val InfoCategories = "info_categories"
        const val Discovers = "discovers"
        const val Messages = "messages"
        const val MyTeam = "my_team"
        const val BadgesAssignments = "badges_assignments"
        const val ShopOrders = "shop_orders"
    }
}
