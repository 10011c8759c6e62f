package com.elberex.tasks.screens.history_tasks

import com.elberex.screens.ScreenArguments

/**
 * The history tab takes no arguments; the pager creates it by class.
 */
class HistoryTasksArguments : ScreenArguments
