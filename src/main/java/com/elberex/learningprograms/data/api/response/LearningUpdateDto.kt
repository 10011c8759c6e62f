/*
 * Pairs a learning item id with an optional update time held as an Int, unlike the Long updatedAt
 * fields elsewhere in these responses.
 */
package com.elberex.learningprograms.data.api.response

class LearningUpdateDto(
    val learningItemId: String,
    val updatedAt: Int?
)
