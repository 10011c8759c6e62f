package com.elberex.tasks.screens.history_task_detalization

import com.elberex.screens.ScreenArguments

/**
 * The answer to show ([id]) and the reviewer's comment known to the caller.
 */
class HistoryTaskDetalizationArguments(val id: Int, val comment: String) : ScreenArguments
