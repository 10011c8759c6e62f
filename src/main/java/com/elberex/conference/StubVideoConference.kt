/*
 * Joins a conference by passing the url entry of args to OpenLinkAction, so any other keys are
 * ignored.
 */
package com.elberex.conference

import com.elberex.conference_api.VideoConference
import com.elberex.core.app.OpenLinkAction

class StubVideoConference: VideoConference {

    override val name: String = "Stub"

    private val openLink = OpenLinkAction()

    override suspend fun join(args: Map<String, String>) {
        // A missing url key fails the join with ConferenceThrowable before any link is opened.
        val link = args["url"] ?: throw VideoConference.ConferenceThrowable()
        openLink.open(link)
    }

    override fun stopWork() {

    }

    override val isConferenceRunning: Boolean = false
}
