package com.elberex.myteam.services.dtos.employee_details

/** The answer of myteam/reports: the reports open to the manager, each with its headline percent. */
class ReportListDto(
    val reports: List<Report>?
) {
    class Report(
        val type: String?,
        val percent: Number?
    )
}
