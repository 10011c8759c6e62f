/*
 * Fixed lists of type keys. The second list is the first without interviews and events.
 */
package com.elberex.myteam

object MyTeamFilterConstants {
    val myTeamContentTypes = listOf(
        "trajectory", "learning_programs", "tests", "interviews", "events"
    )

    val myTeamReportAverageScoreModuleTypes = listOf(
        "trajectory", "learning_programs", "tests"
    )
}
