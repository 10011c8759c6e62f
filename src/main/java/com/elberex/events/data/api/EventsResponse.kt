/*
 * Gson model for one page of events, read from course_list, together with its paging meta.
 */
package com.elberex.events.data.api

import com.elberex.common_api.data.network.MetaDto
import com.google.gson.annotations.SerializedName

class EventsResponse(
    @SerializedName("course_list")
    val events: List<EventDto>,
    val meta: MetaDto
)
