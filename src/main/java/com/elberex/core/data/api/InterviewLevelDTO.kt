/*
 * An interview level from the server with its interviews; every field may be null.
 */
package com.elberex.core.data.api

import com.elberex.core.data.attestation.AttestationItemDTO

class InterviewLevelDTO(
    val id: Int?,
    val name: String?,
    val order: Int?,
    val updatedAt: Long?,
    val interviews: List<AttestationItemDTO>? = null,
)
