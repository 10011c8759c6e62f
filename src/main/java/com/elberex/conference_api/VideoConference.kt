/*
 * Contract for a conference backend: join with string arguments, stop, and report whether it is
 * running.
 */
package com.elberex.conference_api

interface VideoConference {

    val name : String

    suspend fun join(args: Map<String, String>)

    fun stopWork()

    val isConferenceRunning: Boolean

    class ConferenceThrowable : Throwable()
}
