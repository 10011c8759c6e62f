/*
 * Stores one field of a task form as an ORMLite row: its question, hint, type, answer options and
 * display flags. Rows come either empty from ORMLite on reads or from a TaskFieldDto plus the
 * owning task's id. The taskId column groups a task's fields and order sets their position.
 */
package com.elberex.tasks.data.db.tables

import com.elberex.core.toBoolean
import com.elberex.tasks.data.api.response.TaskFieldDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Table containing task field data.
 */
@DatabaseTable
internal class TaskFieldTable {

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_TASK_ID = "task_id"
    }

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_TASK_ID)
    var taskId: Int = 0

    @DatabaseField
    var order: Int = 0

    @DatabaseField
    var type: String = ""

    @DatabaseField
    var question: String = ""

    @DatabaseField
    var hint: String = ""

    @DatabaseField
    var isRequired: Boolean = false

    @DatabaseField
    var isCommentAllowed: Boolean = false

    @DatabaseField
    var isMultipleChoiceAllowed: Boolean = false

    @DatabaseField
    var displayAsDropdown: Boolean = false

    /**
     * The whole option list goes into one column through TaskFieldListPersister, and it can be
     * null when the DTO sends no options.
     */
    @DatabaseField(persisterClass = TaskFieldListPersister::class)
    var options: List<Option>? = emptyList()

    @DatabaseField
    var isScanAvailable: Boolean = false

    @DatabaseField
    var isCameraOnly: Boolean = false

    @DatabaseField
    var isCompileGeolocation: Boolean = false

    /**
     * ORMLite uses this no-argument constructor to create instances when it reads rows.
     */
    constructor()

    /**
     * Each nullable DTO value falls back to the property default, so a null order stays 0 and a
     * null name leaves question empty.
     */
    constructor(taskId: Int, dto: TaskFieldDto) {
        this.id = dto.id
        this.taskId = taskId
        this.type = dto.type ?: this.type
        this.order = dto.order ?: this.order
        this.question = dto.name ?: this.question
        this.hint = dto.hint ?: this.hint
        this.isRequired = dto.isRequired?.toBoolean() ?: this.isRequired
        this.isCommentAllowed = dto.isCommentAllowed.toBoolean()
        this.isMultipleChoiceAllowed = dto.isMultipleChoiceAllowed.toBoolean()
        this.displayAsDropdown = dto.displayAsDropdown.toBoolean()
        this.options = dto.options?.map { Option(it.id, it.answer) }
        this.isScanAvailable = dto.isScanAvailable.toBoolean()
        this.isCameraOnly = dto.isCameraOnly.toBoolean()
        this.isCompileGeolocation = dto.isCompileGeolocation.toBoolean()
    }
}
