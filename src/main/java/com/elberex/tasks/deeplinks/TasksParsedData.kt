package com.elberex.tasks.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

/**
 * The tab a tasks link opens and the id after it: a task on the tasks tab, an answer on the
 * history tab.
 */
class TasksParsedData(
    deeplink: Deeplink,
    val tab: WebUrlConsts.Tab? = null,
    val taskId: Int? = null
) : ParsedData(deeplink)
