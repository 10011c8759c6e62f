/*
 * Keeps one interaction answered offline as an ORMLite row keyed by the interaction id, where
 * materialId groups the rows by material and answers are stored as one serialized list.
 */
package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * An interaction answered offline, kept until it is sent with the material statistic.
 */
@DatabaseTable
class InteractionOfflineStatistic() {

    /**
     * The interaction id is the primary key, so one interaction has at most one row.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_MATERIAL_ID)
    var materialId: Int = 0

    @DatabaseField
    var duration: Long = 0

    @DatabaseField
    var points: Int = 0

    @DatabaseField
    var type: String = ""

    @DatabaseField
    var status: String = ""

    /**
     * Stored as a single serialized value, which is why the field is an ArrayList and the options
     * are Serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var answers: ArrayList<InteractionAnswerOption> = ArrayList()

    constructor(
        materialId: Int,
        interactionId: Int,
        score: Int,
        type: String,
        status: String,
        answers: List<InteractionAnswerOption>
    ) : this() {
        this.materialId = materialId
        this.id = interactionId
        this.points = score
        this.type = type
        this.status = status
        // Copied into a new list, so later changes to the caller's list do not reach this row.
        this.answers = ArrayList(answers)
    }

    /**
     * A watched video interaction.
     */
    constructor(materialId: Int, interactionId: Int, duration: Long, status: String) : this() {
        this.materialId = materialId
        this.id = interactionId
        // For a video, points stay 0 and answers stay empty.
        this.duration = duration
        this.type = "video"
        this.status = status
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_MATERIAL_ID = "material_id"
    }
}
