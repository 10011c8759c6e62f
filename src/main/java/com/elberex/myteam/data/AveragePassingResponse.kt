package com.elberex.myteam.data

/** The tests average passing report: the team's tests and the average share passed. */
class AveragePassingResponse(
    val materials: List<ReportMaterialStatusDto>?,
    val percent: Float?
)
