package com.elberex.myteam.screens.report_progress_learning

import com.elberex.screens.ScreenArguments

/** The learning progress pager of a manager's team, opened at [reportPosition] when set. */
class ReportProgressLearningScreenArgument(
    val managerId: Int?,
    var reportPosition: ReportModulePosition? = null
) : ScreenArguments
