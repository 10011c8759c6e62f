/*
 * Turns InfoFormatterArguments into an info link by adding path segments to the given base URL and
 * returning its string form. The single-screen query is added after the path, whichever branch
 * wrote the path.
 */
package com.elberex.info.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

/**
 * Builds the links InfoParser reads back: categories/{id}[/materials/{id}] or html/{id}.
 */
internal class InfoFormatter : RouterFormatter<InfoFormatterArguments>() {

    override fun formatArguments(data: InfoFormatterArguments, baseUrl: Url): String {
        val htmlId = data.subType
        // An html id outranks the other ids: subType 7 with categoryId 3 gives html/7 only. A
        // materialId of 5 with no categoryId adds no segment.
        if (htmlId != null) {
            baseUrl.addPathSegments(HTML, htmlId.toString())
        } else {
            data.categoryId?.let { categoryId ->
                baseUrl.addPathSegments(CATEGORIES, categoryId.toString())
                // A material is only reachable through its category.
                data.materialId?.let { baseUrl.addPathSegments(MATERIALS, it.toString()) }
            }
        }
        if (data.isToast) {
            baseUrl.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
        }
        return baseUrl.stringUrl
    }

    private companion object {
        const val CATEGORIES = "categories"
        const val MATERIALS = "materials"
        const val HTML = "html"
    }
}
