package com.elberex.info.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

/**
 * Defaults produce a link to the categories root. subType is the id of an interactive (html)
 * catalog; isToast opens the target screen alone, over the current stack.
 */
class InfoFormatterArguments(
    moduleId: Int,
    val categoryId: Int? = null,
    val materialId: Int? = null,
    val subType: Int? = null,
    val isToast: Boolean = false
) : RouterFormatterArguments(moduleId)
