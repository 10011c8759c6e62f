/*
 * Rewrites profile URLs into web URLs built on webUrl. Favorites and info map to nested info
 * paths, and an empty path or bare "/profile" maps to the root page. A query flag is added unless
 * the state is KILLED_APP, and unmatched URLs give null.
 */
package com.elberex.profile.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class ProfileUrlConverter : UrlConverter("dashboard") {
    /**
     * A null segment is accepted along with "profile", so URLs with no first segment still reach
     * convert.
     */
    override fun forType(segment: String?): Boolean {
        return segment == null || segment == PROFILE
    }

    override fun convert(url: Url, state: ApplicationState): Url? {
        var result: Url? = null
        if (url.like("/profile/favorites")) {
            result = Url(webUrl)
            result.addPathSegments(
                type, supportConfiguration?.id.toString(),
                INFO,
                FAVORITES
            )
            // The single-screen flag is set only when the app state isn't KILLED_APP.
            if (state != ApplicationState.KILLED_APP){
                result.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
            }
        } else if (url.like("/profile/info")) {
            result = Url(webUrl)
            result.addPathSegments(
                type, supportConfiguration?.id.toString(),
                INFO
            )
            if (state != ApplicationState.KILLED_APP){
                result.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
            }
        } else if (url.pathSegments.isEmpty() || url.like("/profile")) {
            result = Url(webUrl)
            result.addPathSegments(
                type, supportConfiguration?.id.toString()
            )
            // The root page requests a cleared stack instead of a single screen.
            if (state != ApplicationState.KILLED_APP){
                result.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
            }
        }
        // Null means that no branch matched this URL.
        return result
    }

    companion object {
        private const val INFO = "info"
        private const val PROFILE = "profile"
        private const val FAVORITES = "favorites"
    }
}
