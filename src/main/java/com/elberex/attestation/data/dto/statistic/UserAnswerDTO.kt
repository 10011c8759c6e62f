package com.elberex.attestation.data.dto.statistic

/** One option of an answered question as sent and received: its id and 1 when chosen/right. */
class UserAnswerDTO(val id: Int?, val correct: Int?)
