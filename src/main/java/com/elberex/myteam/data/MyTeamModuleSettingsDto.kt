package com.elberex.myteam.data

/** The "team" module's default settings as the configuration sends them; 1 opens the reports. */
class MyTeamModuleSettingsDto(
    val reportsAvailable: Int?
)
