/*
 * Holds one material as immutable values: an id, content type and name, plus progress counts, its
 * owning module and deadline counts, each grouped in a nested data class.
 */
package com.elberex.myteam.data.models

data class MaterialItemModel(
    val id: Int,
    val contentType: String,
    val name: String,
    val progress: Progress,
    val module: Module,
    val deadline: Deadline
) {
    /**
     * Four independent Int counts; nothing here derives total from the others.
     */
    data class Progress(
        val notStarted: Int,
        val failed: Int,
        val success: Int,
        val total: Int
    )

    data class Module(
        val moduleId: Int,
        val moduleName: String
    )

    data class Deadline(
        val warningCount: Int,
        val deadlineCount: Int
    )
}
