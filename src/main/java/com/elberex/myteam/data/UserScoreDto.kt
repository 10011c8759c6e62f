package com.elberex.myteam.data

import com.elberex.commonresources.data.api.ApiFile

/** An employee in the test results report: the scores earned of the most possible. */
class UserScoreDto(
    val id: Int,
    val name: String,
    val image: ApiFile?,
    val scores: Int,
    val maxScores: Int
)
