package com.elberex.myteam.data

/** The test results report: each employee's scores and the team's share of the most possible. */
class TeamResultsResponse(
    val users: List<UserScoreDto>?,
    val percent: Float?
)
