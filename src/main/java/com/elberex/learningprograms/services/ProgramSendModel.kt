/*
 * Wraps the feedback entries made by ProgramDatabaseToSendMapper for sending.
 */
package com.elberex.learningprograms.services

import com.elberex.learningprograms.data.api.response.FeedbackLightDto

class ProgramSendModel(
        val reviews: List<FeedbackLightDto>
)
