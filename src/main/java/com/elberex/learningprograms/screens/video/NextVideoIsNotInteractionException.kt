package com.elberex.learningprograms.screens.video

/**
 * The material after a video is not a video, so the video flow ends there.
 */
class NextVideoIsNotInteractionException : Exception()
