/*
 * Gson model for a material in the materials package. It is close to MaterialDto, but it adds
 * order, module fields and a MaterialsProgressDto, and it uses its own nested types for tests,
 * interviews and events.
 */
package com.elberex.myteam.services.dtos.materials

import com.elberex.commonresources.data.api.Image
import com.google.gson.annotations.SerializedName

/**
 * id, order and moduleId are non-null Ints, while the other fields are nullable. moduleId and
 * moduleName use camelCase JSON keys, unlike the snake_case keys used elsewhere.
 */
class MaterialsMaterialDto(
    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: String?,

    @SerializedName("order")
    val order: Int,

    @SerializedName("type")
    val type: String?,

    @SerializedName("moduleId")
    val moduleId: Int,

    @SerializedName("moduleName")
    val moduleName: String?,

    @SerializedName("image")
    val image: Image?,

    @SerializedName("image_wide")
    val imageWide: Image?,

    @SerializedName("progress")
    val progress: MaterialsProgressDto?,

    @SerializedName("interview")
    val interview: MaterialsInterview?,

    @SerializedName("test")
    val test: MaterialsTestDto?,

    @SerializedName("event")
    val event: MaterialDetailsEvent?,

    @SerializedName("learning_program")
    val learningProgram: LearningProgramInfo?,

    @SerializedName("course")
    val learningTrack: LearningProgramInfo?
) {
    /**
     * These are the same type strings as in MaterialDto's companion, but here the task constant is
     * named TYPE_TASKS instead of TYPE_TASK.
     */
    companion object {
        const val TYPE_TEST = "tests"
        const val TYPE_INTERVIEW = "interviews"
        const val TYPE_EVENT = "events"
        const val TYPE_TASKS = "tasks"
        const val TYPE_LEARNING_PROGRAM = "learning_program"
        const val TYPE_LEARNING_TRACK = "learning_track"
    }
}
