package com.elberex.core.data.attestation

/**
 * A level of tests as the server sends it, with the tests it holds.
 * Availability comes as 0/1.
 */
class LevelDTO(
    val id: Int?,
    val name: String?,
    val order: Int?,
    val updatedAt: Long?,
    var isAvailable: Int?,
    val tests: List<AttestationItemDTO>?,
)
