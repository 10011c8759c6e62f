/*
 * Builds events deeplinks from EventsFormatterArguments. formatArguments extends a given Url with
 * three parts: a category segment, an optional event id and an optional single-screen query.
 * formatWebUrl builds a separate web link under the events segment. The category segments come
 * from WebUrlConsts, which holds the same values EventsParser matches when it reads a link back.
 */
package com.elberex.events.deeplinks

import com.elberex.core.app.BaseApp
import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url
import com.elberex.core.services.configuration.ConfigurationManager

internal class EventsFormatter : RouterFormatter<EventsFormatterArguments>() {

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)
    }

    override fun formatArguments(data: EventsFormatterArguments, url: Url): String {
        // When the configuration has a branding domain, that domain replaces the host before any
        // segment is added; otherwise the incoming host stays.
        configurationManager.configuration.branding?.domain?.let { url.host = it }

        url.addPathSegment(data.category.getSegment())

        // For example, Available with eventId 7 and isSingleScreen true adds the segments
        // available and 7, then the single-screen query.
        data.eventId?.let {
            url.addPathSegment(it.toString())
        }

        if (data.isSingleScreen) {
            url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
        }

        return url.stringUrl
    }

    override fun formatWebUrl(data: EventsFormatterArguments): String {
        val url = Url(webLink)
        url.addPathSegment(EventsUrlConverter.EVENTS)

        // Only the id reaches the web link, with -link appended, so id 7 gives events/7-link; the
        // category plays no part here.
        data.eventId?.let {
            url.addPathSegment("$it-link")
        }

        return url.stringUrl
    }

    /**
     * The when covers every EventCategory value, so adding a constant requires adding its segment
     * here before this compiles.
     */
    private fun EventCategory.getSegment(): String {
        return when (this) {
            EventCategory.Assigned -> WebUrlConsts.SEGMENT_ASSIGNED
            EventCategory.Available -> WebUrlConsts.SEGMENT_AVAILABLE
            EventCategory.Completed -> WebUrlConsts.SEGMENT_COMPLETED
        }
    }
}
