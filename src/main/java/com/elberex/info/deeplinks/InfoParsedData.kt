package com.elberex.info.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

/**
 * What an info link opens: a category, a material of a category, or an interactive (html)
 * catalog. Nulls stand for the categories root.
 */
class InfoParsedData(
    deeplink: Deeplink,
    private val categoryId: Int? = null,
    private val materialId: Int? = null,
    private val htmlId: Int? = null
) : ParsedData(deeplink) {

    fun getCategoryId(): Int? = categoryId

    fun getMaterialId(): Int? = materialId

    fun getHtmlId(): Int? = htmlId
}
