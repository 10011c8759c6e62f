/*
 * Join request body that carries the optional session id as session_id.
 */
package com.elberex.events.data.api

import com.google.gson.annotations.SerializedName

class JoinPostDto(@SerializedName("session_id") val sessionId: Int?)
