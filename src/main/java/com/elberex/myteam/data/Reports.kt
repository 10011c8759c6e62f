/*
 * Integer ids for report types, report groups and widgets.
 */
package com.elberex.myteam.data

class Reports {

    companion object {

        /**
         * No report id uses 3, so the ids jump from 2 to 4.
         */
        const val TypeUnknownId = 0
        const val TypeUsersActivityId = 1
        const val TypeMaterialsPassingId = 2
        const val TypeMaterialsPassingTestsId = 4
        const val TypeMaterialsPassingSurveysId = 5
        const val TypeMaterialsPassingEventsId = 6
        const val TypeMaterialsPassingLearningProgramsId = 7
        const val TypeTestsAveragePassingId = 8
        const val TypeTeamResultsId = 9
        const val TypeMaterialsPassingLearningTrackId = 10
        const val TypeMaterialsPassingTasksId = 11

        /**
         * Group ids reuse report ids: 9, 10 and 11 also belong to TypeTeamResultsId,
         * TypeMaterialsPassingLearningTrackId and TypeMaterialsPassingTasksId. A bare value does
         * not show which set it comes from.
         */
        const val TypeReportsGroup = 9
        const val TypeUsersGroup = 10
        const val TypeManagersGroup = 11

        const val TypeManagerWidgetId = 12
        const val TypeTasksWidgetId = 13
    }
}
