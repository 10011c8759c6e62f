package com.elberex.learningprograms.data.api.response

/**
 * Both fields are nullable, so a missing value must not be read as either available or
 * unavailable.
 */
class NextNodeAvailabilityDto(
    val available: Boolean?,
    val availabilityDate: Int?
)
