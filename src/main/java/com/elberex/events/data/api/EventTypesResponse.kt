/*
 * Gson model for the event types list, read from the types_list JSON field.
 */
package com.elberex.events.data.api

import com.google.gson.annotations.SerializedName

class EventTypesResponse(
    @SerializedName("types_list")
    val types: List<EventTypeDto>
)
