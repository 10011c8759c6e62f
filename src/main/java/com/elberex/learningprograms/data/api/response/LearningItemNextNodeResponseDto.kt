/*
 * Response pairing track statistics with the current node and next-node availability, each
 * nullable.
 */
package com.elberex.learningprograms.data.api.response

class LearningItemNextNodeResponseDto(
        val trackStat: LearningItemStatisticDto?,
        val currentNode: LearningNodeDto?,
        val nextNodeAvailability: NextNodeAvailabilityDto?
)
