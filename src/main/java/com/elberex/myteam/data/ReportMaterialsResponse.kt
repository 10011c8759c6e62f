package com.elberex.myteam.data

/** The materials passing report: the team's materials by status, with each status' share. */
class ReportMaterialsResponse(
    val materials: Materials?
) {
    class Materials(
        val success: List<ReportMaterialStatusDto>,
        val fail: List<ReportMaterialStatusDto>,
        val notStarted: List<ReportMaterialStatusDto>,
        val successPercent: Float?,
        val failPercent: Float?,
        val notStartedPercent: Float?
    )
}
