package com.elberex.conference

import com.elberex.conference_api.VideoConference
import com.elberex.conference_api.VideoConferenceProvider

/**
 * This build has no conference host: meetings open their link through [StubVideoConference].
 */
class VideoConferenceImplementationProvider : VideoConferenceProvider {

    private val conference: VideoConference by lazy { StubVideoConference() }

    override fun getVideoConference(): VideoConference = conference
}
