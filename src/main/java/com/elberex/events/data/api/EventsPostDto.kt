/*
 * Gson request body for the events list: optional event ids, a nested filter and a text query,
 * with snake_case names set by SerializedName.
 */
package com.elberex.events.data.api

import com.google.gson.annotations.SerializedName

class EventsPostDto(
   @SerializedName("event_ids")
   val events: List<Int>?,
   val filters: Filter?,
   @SerializedName("text_query")
   val textQuery: String?
) {
   /**
    * Fields without SerializedName keep their Kotlin names in the JSON.
    */
   class Filter(
      @SerializedName("is_closed")
      val isClosed: Int?,
      val required: Int?,
      val planing: Int?,
      @SerializedName("user_status")
      val userStatus: List<Int>?,
      @SerializedName("event_type")
      val eventType: List<Int>?
   )
}
