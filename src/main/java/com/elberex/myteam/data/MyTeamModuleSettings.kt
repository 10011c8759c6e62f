package com.elberex.myteam.data

/** The team module's settings from the configuration: whether the reports are open to managers. */
class MyTeamModuleSettings(reportsAvailable: Boolean) {
    val isReportsAvailable: Boolean = reportsAvailable
}
