/*
 * Gson model of one event session, in which every field is nullable and dates and flags arrive as
 * integers.
 */
package com.elberex.events.data.api

import com.google.gson.annotations.SerializedName

class SessionDto(
   val id: Int?,
   @SerializedName("reg_end_date")
   val registerEndDate: Int?,
   @SerializedName("day_count")
   val dayCount: Int?,
   val name: String?,
   @SerializedName("is_limit_reached")
   val isLimitReached: Int?,
   @SerializedName("day_list")
   val days: List<DayDto>?
)
