package com.elberex.core.data.attestation

import com.elberex.core.data.api.InterviewLevelDTO

/**
 * The interview levels answer: each level with its interviews.
 */
class Levels(
    val levels: List<InterviewLevelDTO>,
)
