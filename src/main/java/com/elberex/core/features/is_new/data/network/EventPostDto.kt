/*
 * Describes one process event in the sendEvents batch: an event type string, the entity's id, and
 * a string naming the entity kind. The companion holds string constants for both entityType and
 * type.
 */
package com.elberex.core.features.is_new.data.network

class EventPostDto(
    val type: String,
    val entityId: Int,
    val entityType: String
) {
    companion object {
        const val EntityTypeLearningProgram = "learning_program"
        const val EntityTypeLearningTrack = "learning_track"
        const val EntityTypeTest = "test"
        const val EntityTypeInterview = "interview"
        const val EntityTypeDiscover = "discover"
        const val EntityTypeMessage = "message"
        const val EntityTypeTask = "task"
        const val EntityTypeEvent = "event"

        const val TypeView = "MaterialView"
    }
}
