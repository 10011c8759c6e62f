/*
 * Gson model for a material's details: an id, name and type string, plus optional nested objects
 * for a test, interview, event, learning program and learning track.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.commonresources.data.api.Image
import com.elberex.myteam.services.dtos.materials.LearningProgramInfo
import com.google.gson.annotations.SerializedName

/**
 * learningProgram and learningTrack share the type LearningProgramInfo, and the track is read from
 * the "course" key, not "learning_track".
 */
class MaterialDto(
    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: String,

    @SerializedName("type")
    val type: String,

    @SerializedName("image")
    val image: Image?,

    @SerializedName("image_wide")
    val imageWide: Image?,

    @SerializedName("test")
    val test: TestDto?,

    @SerializedName("interview")
    val interview: InterviewDto?,

    @SerializedName("event")
    val event: EventDto?,

    @SerializedName("learning_program")
    val learningProgram: LearningProgramInfo?,

    @SerializedName("course")
    val learningTrack: LearningProgramInfo?
) {
    /**
     * Values for the type field. The plural "tests", "tasks", "events" and "interviews" sit beside
     * the singular "learning_program" and "learning_track", so comparisons must use these exact
     * strings. TYPE_TASK has no matching nested field.
     */
    companion object {
        const val TYPE_LEARNING_PROGRAM = "learning_program"
        const val TYPE_INTERVIEW = "interviews"
        const val TYPE_TASK = "tasks"
        const val TYPE_TEST = "tests"
        const val TYPE_EVENT = "events"
        const val TYPE_LEARNING_TRACK = "learning_track"
    }
}
