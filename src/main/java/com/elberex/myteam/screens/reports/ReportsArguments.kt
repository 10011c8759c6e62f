package com.elberex.myteam.screens.reports

import com.elberex.screens.ScreenArguments

/** A team report by type id, optionally limited to one module. */
class ReportsArguments(
    val id: Int,
    val managerId: Int?,
    val moduleId: Int? = null,
    val moduleName: String? = null
) : ScreenArguments
