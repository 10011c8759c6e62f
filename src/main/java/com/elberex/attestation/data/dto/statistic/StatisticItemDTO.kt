/*
 * Gson maps each server statistic record onto this class through the SerializedName keys, and
 * every field is nullable, so a missing key stays null. Flags such as completed and isChecking
 * arrive as integers rather than booleans. certificate has no annotation, so Gson matches it by
 * its own field name.
 */
package com.elberex.attestation.data.dto.statistic

import com.elberex.core.data.certificates.CertificateMaterialDto
import com.elberex.finaltest.data.common.dto.UserResultsDTO
import com.google.gson.annotations.SerializedName

class StatisticItemDTO(
    @field:SerializedName("id")
    var id: Int?,
    @field:SerializedName("completed")
    var completed: Int?,
    @field:SerializedName("user_scores")
    var userScores: Int?,
    @field:SerializedName("current_turn")
    var currentTurn: Int?,
    @field:SerializedName("start_time")
    var startTime: Long?,
    @field:SerializedName("complete_date")
    var completeDate: Long?,
    @field:SerializedName("timestamp")
    var timestamp: Long?,
    @field:SerializedName("is_checking")
    var isChecking: Int?,
    @field:SerializedName("user_results")
    var userResults: List<UserResultsDTO>?,
    var certificate: CertificateMaterialDto?
)
