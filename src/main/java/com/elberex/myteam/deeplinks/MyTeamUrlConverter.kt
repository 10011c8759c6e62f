/*
 * Converts my-team app links into web URLs by matching path patterns in order. Each URL starts
 * from the web base, then the type and the support configuration id. Each pattern maps to a
 * materials path or a users path. When the app state is not killed, a clear-stack or single-screen
 * query is added. Links matching no pattern give null.
 */
package com.elberex.myteam.deeplinks

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.lazyInject
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class MyTeamUrlConverter :
    UrlConverter("team") {

    /**
     * Injected lazily and read only by the single-user branch, which picks clear-stack on tablets
     * and single-screen otherwise.
     */
    private val isTablet: Boolean by lazyInject(IsTablet::class.java)

    companion object {
        private const val MYTEAM = "my-team"
    }

    /**
     * Claims only links whose segment equals my-team exactly, so a null segment gives false.
     */
    override fun forType(segment: String?) = segment == MYTEAM

    override fun convert(url: Url, state: ApplicationState): Url? = when {
        url.like("$MYTEAM/materials") -> Url(webUrl).addPathSegments(
            type,
            supportConfiguration?.id.toString(),
            WebUrlConsts.SEGMENT_MATERIALS
        ).also {
            if (state != ApplicationState.KILLED_APP) {
                it.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
            }
        }
        // For my-team/employee/5/7/badges, pathSegments[2] is 5 and becomes the manager query,
        // while pathSegments[3], 7, becomes the user segment.
        url.like("$MYTEAM/employee/{int}/{int}/badges") -> Url(webUrl).addPathSegments(
            type,
            supportConfiguration?.id.toString(),
            WebUrlConsts.SEGMENT_USERS,
            url.pathSegments[3],
            WebUrlConsts.SEGMENT_BADGES
        ).also {
            it.addQuery(WebUrlConsts.QUERY_MANAGER_ID, url.pathSegments[2])
            if (state != ApplicationState.KILLED_APP) {
                it.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
            }
        }
        // The current-user segment fills the user slot, which the parser then reads back as a null
        // user id.
        url.like("$MYTEAM/check-tasks") -> Url(webUrl).addPathSegments(
            type,
            supportConfiguration?.id.toString(),
            WebUrlConsts.SEGMENT_USERS,
            WebUrlConsts.SEGMENT_NULL_USER_ID,
            WebUrlConsts.SEGMENT_CHECKING
        ).also {
            if (state != ApplicationState.KILLED_APP) {
                it.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
            }
        }
        url.like("$MYTEAM/users/{int}") -> Url(webUrl).addPathSegments(
            type,
            supportConfiguration?.id.toString(),
            WebUrlConsts.SEGMENT_USERS,
            url.pathSegments[2],
        ).also {
            if (isTablet) {
                if (state != ApplicationState.KILLED_APP) {
                    it.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                }
            } else {
                if (state != ApplicationState.KILLED_APP) {
                    it.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                }
            }
        }
        // The bare my-team link and my-team/users both open the users list without a user segment.
        url.like("$MYTEAM") || url.like("$MYTEAM/users") -> Url(webUrl).addPathSegments(
            type,
            supportConfiguration?.id.toString(),
            WebUrlConsts.SEGMENT_USERS,
        ).also {
            if (state != ApplicationState.KILLED_APP) {
                it.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
            }
        }
        else -> null
    }
}
