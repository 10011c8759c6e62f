/*
 * Gson model for one status entry with a name, Int users and attempts figures, and a separate
 * regular_name string.
 */
package com.elberex.myteam.services.dtos.materials

import com.google.gson.annotations.SerializedName

class StatusDto(
    @SerializedName("name")
    val name: String?,

    @SerializedName("users")
    val users: Int?,

    @SerializedName("attempts")
    val attempts: Int?,

    @SerializedName("regular_name")
    val regularName: String?
) {
    /**
     * Known status names. Only not_started and refinement also appear as keys in StatusesDto,
     * while accepted, on_review and declined do not appear here.
     */
    companion object {
        const val STATUS_NOT_STARTED = "not_started"
        const val STATUS_FAILED = "failed"
        const val STATUS_COMPLETED = "completed"
        const val STATUS_CHECKING = "checking"
        const val STATUS_REFINEMENT = "refinement"
    }
}
