/*
 * An ORMLite entity for the competencies_tests table, filled either by the ORM or from a
 * CompetenciesTestDto. The DTO constructor turns null text into empty strings, converts the time
 * limit and the new flag, and wraps any custom settings.
 */
package com.elberex.attestation.data.db.competencies

import com.elberex.core.data.attestation.CompetenciesTestDto
import com.elberex.core.toBoolean
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable(tableName = "competencies_tests")
class CompetenciesTest : Serializable {

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var description: String = ""

    @DatabaseField(id = true)
    var id = 0

    @DatabaseField
    var order: Int = 0

    @DatabaseField
    var turnsCount: Int = 0

    @DatabaseField
    var timeLimit: Int = 0

    /**
     * The column name comes from IS_NEW so that other code can refer to this column by the same
     * constant.
     */
    @DatabaseField(columnName = IS_NEW)
    var isNew = false

    @DatabaseField
    var updatedAt: Long = 0

    @DatabaseField
    var completedDate: Long = 0

    @DatabaseField
    var currentTurn: Int = 0

    @DatabaseField
    var countQuestions = 0

    /**
     * Stored as a serialized blob; it stays null when the DTO has no custom settings.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var testSettings: CompetenciesTestSettings? = null

    @DatabaseField
    var isFavorite: Boolean = false

    /**
     * ORMLite needs a no-argument constructor to create instances when it reads rows.
     */
    constructor()


    constructor(dto: CompetenciesTestDto) {
        name = if (dto.name.isNullOrEmpty()) "" else dto.name ?: ""
        description = if (dto.description.isNullOrEmpty()) "" else dto.description ?: ""
        id = dto.id
        order = dto.order
        turnsCount = dto.turnsCount
        // minutes to seconds
        timeLimit = dto.timeLimit * 60
        // Only the value 1 counts as new; 0, 2 or any other value gives false.
        isNew = dto.isNew == 1
        updatedAt = dto.updayedAt
        completedDate = dto.completeDate
        currentTurn = dto.currentTurn
        countQuestions = dto.countQuestions
        val customSettings = dto.customSettings
        if (customSettings != null) {
            testSettings = CompetenciesTestSettings(customSettings)
        }
        isFavorite = dto.isFavorite.toBoolean()
    }

    companion object {
        const val IS_NEW = "isNew"
    }
}
