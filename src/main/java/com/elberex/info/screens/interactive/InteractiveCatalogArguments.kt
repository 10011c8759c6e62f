package com.elberex.info.screens.interactive

import com.elberex.screens.ScreenArguments

/**
 * The id of the interactive catalog (a category whose content is html); callers name it htmlId.
 */
class InteractiveCatalogArguments(htmlId: Int) : ScreenArguments {
    val id: Int = htmlId
}
