package com.elberex.conference_api;

/**
 * Gives the video conference the app joins meetings with.
 */
public interface VideoConferenceProvider {
    VideoConference getVideoConference();
}
