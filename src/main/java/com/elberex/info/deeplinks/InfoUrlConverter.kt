/*
 * Rewrites information URLs into web URLs built from webUrl, type and the support configuration
 * id, trying patterns from most to least specific. Category, material and html targets keep their
 * ids; bare /information maps to the section root, and anything else gives null.
 */
package com.elberex.info.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class InfoUrlConverter : UrlConverter("infos") {

    override fun forType(segment: String?): Boolean = segment == "information"

    override fun convert(url: Url, state: ApplicationState): Url? {
        // For /information/categories/3/subcategories/8/materials/12, pathSegments[2] is 3 and
        // pathSegments[6] is 12, so the web path keeps category and material but drops subcategory
        // 8.
        return if (url.like("/information/categories/{int}/subcategories/{int}/materials/{int}")) {
            Url(webUrl).apply {
                // With no support configuration this segment becomes the text null, since
                // toString() is applied to a null id.
                addPathSegments(
                        type,
                        supportConfiguration?.id.toString(),
                        CATEGORIES,
                        url.pathSegments[2],
                        MATERIALS,
                        url.pathSegments[6]
                )
                // Only when the app was not killed is the single-screen flag added; a cold start
                // gets the plain path.
                if (state != ApplicationState.KILLED_APP) {
                    addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                }
            }
        } else if (url.like("/information/categories/{int}")) {
            Url(webUrl).apply {
                addPathSegments(
                        type,
                        supportConfiguration?.id.toString(),
                        CATEGORIES,
                        url.pathSegments[2]
                )
                if (state != ApplicationState.KILLED_APP) {
                    addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                }
            }
        } else if (url.like("/information/html/{int}")) {
            Url(webUrl).apply {
                addPathSegments(
                type,
                supportConfiguration?.id.toString(),
                 HTML,
                url.pathSegments[2]
                )
                if (state != ApplicationState.KILLED_APP) {
                    addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                }
            }
        } else if(url.like("/information")) {
            Url(webUrl).apply {
                addPathSegments(
                type,
                supportConfiguration?.id.toString()
                )
                if (state != ApplicationState.KILLED_APP) {
                    // The root asks for a cleared stack rather than single-screen mode when the
                    // app is alive.
                    addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                }
            }
        } else {
            null
        }
    }

    companion object {
        private const val INFORMATION = "information"
        private const val CATEGORIES = "categories"
        private const val SUBCATEGORIES = "subcategories"
        private const val MATERIALS = "materials"
        private const val HTML = "html"
    }
}
