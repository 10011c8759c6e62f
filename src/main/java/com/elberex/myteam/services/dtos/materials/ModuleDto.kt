/*
 * Gson data class for a module. As a data class, it gets value equality, copy and toString from
 * its three nullable fields.
 */
package com.elberex.myteam.services.dtos.materials

import com.google.gson.annotations.SerializedName

data class ModuleDto(
    @SerializedName("id")
    val id: Int?,

    @SerializedName("name")
    val name: String?,

    @SerializedName("type")
    val type: String?
) {
    /**
     * Known values of type, each in plural snake_case.
     */
    companion object {
        const val TypeLearningMaterials = "learning_materials"
        const val TypeLearningPrograms = "learning_programs"
        const val TypeTests = "tests"
        const val TypeTasks = "tasks"
        const val TypeEvents = "events"
        const val TypeInterviews = "interviews"
    }
}
