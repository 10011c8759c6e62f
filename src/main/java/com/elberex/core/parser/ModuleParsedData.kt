package com.elberex.core.parser

import com.elberex.modules.ModuleArguments

/**
 * A module read from a deeplink: its type and id, and the rest of the link for the module.
 */
class ModuleParsedData(
    val nextLink: Deeplink?,
    val type: String,
    val id: Int,
    val replaceScreen: Boolean = false
) : ModuleArguments {
    val deeplink: Deeplink?
        get() = nextLink
    val moduleId: Int
        get() = id
    val clearStack: Boolean
        get() = replaceScreen
}
