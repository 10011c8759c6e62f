/*
 * Turns app deeplink paths of the events module into web URLs built on webUrl. convert tests the
 * path against patterns in a fixed order and returns the URL for the first match. Paths with an id
 * get a single-screen query, and list paths get a clear-stack query. Either query is added only
 * when the state is not KILLED_APP. A path that matches nothing yields null.
 */
package com.elberex.events.deeplinks

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.inject
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class EventsUrlConverter : UrlConverter(EVENTS) {

    private val isTablet: Boolean by lazy { inject<Boolean>(IsTablet::class.java) }

    /**
     * Returns false for null or any segment other than events.
     */
    override fun forType(segment: String?) = segment == EVENTS

    // Maps app deeplink paths of the events module to its web URL
    override fun convert(
        url: Url,
        state: ApplicationState
    ): Url? {
        // Each branch starts with type and the support configuration id, then adds its own
        // segments.
        when {
            // scheduled and plans act as aliases of participate. For /events/scheduled/42 the
            // segments are events, scheduled and 42, so index 2 gives 42 and the result ends in
            // participate/42.
            url.like("/events/participate/{int}") ||
            url.like("/events/scheduled/{int}") ||
            url.like("/events/plans/{int}") -> {
                return Url(webUrl).apply {
                    addPathSegments(type, supportConfiguration?.id.toString(), PARTICIPATE, url.pathSegments[2])
                    // Under KILLED_APP the URL stays without the single-screen query; in every
                    // other state it gets the query.
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }
            // A bare id sits at index 1, as in /events/42, and it also opens the participate
            // screen.
            url.like("/events/{int}") -> {
                return Url(webUrl).apply {
                    addPathSegments(type, supportConfiguration?.id.toString(), PARTICIPATE, url.pathSegments[1])
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }
            // Available and completed details keep their own segment instead of participate.
            url.like("/events/available/{int}") -> {
                return Url(webUrl).apply {
                    addPathSegments(type, supportConfiguration?.id.toString(), AVAILABLE, url.pathSegments[2])
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }
            url.like("/events/completed/{int}") -> {
                return Url(webUrl).apply {
                    addPathSegments(type, supportConfiguration?.id.toString(), COMPLETED, url.pathSegments[2])
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }
            // List paths carry no id, so they get the clear-stack query instead of single-screen,
            // again only outside KILLED_APP.
            url.like("/events/participate") ||
            url.like("/events/scheduled") ||
            url.like("/events/plans") -> {
                return Url(webUrl).apply {
                    addPathSegments(type, supportConfiguration?.id.toString(), PARTICIPATE)
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                }
            }
            url.like("/events/available") -> {
                return Url(webUrl).apply {
                    addPathSegments(type, supportConfiguration?.id.toString(), AVAILABLE)
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                }
            }
            url.like("/events/completed") -> {
                return Url(webUrl).apply {
                    addPathSegments(type, supportConfiguration?.id.toString(), COMPLETED)
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                }
            }
            // The root path adds no list segment and ends after the support configuration id.
            url.like("/events") -> {
                return Url(webUrl).apply {
                    addPathSegments(type, supportConfiguration?.id.toString())
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                }
            }
        }

        // Any path that fits none of the patterns above returns null.
        return null
    }

    /**
     * EVENTS is also the first path segment that EventsFormatter.formatWebUrl adds.
     */
    companion object {
        const val EVENTS = "events"
        const val PARTICIPATE = "participate"
        const val SUPPORT_PLANS = "plans"
        const val SUPPORT_SCHEDULE = "scheduled"
        const val AVAILABLE = "available"
        const val COMPLETED = "completed"
    }
}
