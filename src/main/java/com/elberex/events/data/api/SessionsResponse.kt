/*
 * Gson model for one page of sessions, read from session_list, together with its paging meta.
 */
package com.elberex.events.data.api

import com.elberex.common_api.data.network.MetaDto
import com.google.gson.annotations.SerializedName

class SessionsResponse(
   @SerializedName("session_list")
   val sessions: List<SessionDto>,
   val meta: MetaDto
)
