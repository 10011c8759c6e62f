/*
 * Holds the offline statistic for a material, extending LearningProgramMaterialStatistic with a
 * lazy collection of offline test attempts. Several inherited properties are overridden to read
 * from those attempts when one exists. results, percent, points, status, data and endTime come
 * from the attempt with the highest percent, and attempt comes from the one with the latest
 * endTime. The stored base values are used only when there are no attempts.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.core.data.db.DatabaseAutoMigration
import com.j256.ormlite.dao.ForeignCollection
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable

@DatabaseAutoMigration
@DatabaseTable(tableName = "material_offline_statistic")
class ProgramMaterialOfflineStatistic : LearningProgramMaterialStatistic {

    companion object {
        const val COLUMN_OFFLINE_ATTEMPTS = "offline_attempts"
    }

    /**
     * The collection loads lazily (eager = false) and is sorted by percent, highest first, so its
     * first element is the best attempt.
     */
    @ForeignCollectionField(columnName = COLUMN_OFFLINE_ATTEMPTS,
            eager = false,
            orderColumnName = "percent",
            orderAscending = false)
    var offlineAttempts: ForeignCollection<LearningProgramTestAttempt>? = null

    /**
     * Takes only the first row of the descending-percent ordering. It closes the iterator in
     * finally so the database cursor is released even if next() throws.
     */
    val bestAttempt: LearningProgramTestAttempt?
        get() {
            val iterator = this.offlineAttempts?.closeableIterator() ?: return null
            try {
                return if (iterator.hasNext()) iterator.next() else null
            } finally {
                iterator.closeQuietly()
            }
        }

    /**
     * Unlike bestAttempt, this walks the entire lazy collection to find the largest endTime.
     */
    val lastAttempt: LearningProgramTestAttempt?
        get() = this.offlineAttempts?.maxByOrNull { it.endTime }

    /**
     * ORMLite builds instances through this no-argument constructor.
     */
    constructor() : super()

    /**
     * Copies every base-class value from an existing statistic into a new offline record.
     */
    constructor(value: LearningProgramMaterialStatistic) : super(
        value.id,
        value.updatedAt,
        value.type,
        value.startTime,
        value.endTime,
        value.data,
        value.results,
        value.attempt,
        value.points,
        value.status,
        value.percent,
        value.duration,
        value.interactions,
        value.longreadPages
    )

    /**
     * Setters write only to the base field. While any attempt exists, a value set here stays
     * hidden behind the best attempt's value.
     */
    override var results: ArrayList<LearningProgramTestUserResult>
        get() = this.bestAttempt?.results ?: super.results
        set(value) {
            super.results = value
        }

    override var percent: Int
        get() = this.bestAttempt?.percent ?: super.percent
        set(value) {
            super.percent = value
        }

    override var points: Int
        get() = this.bestAttempt?.points ?: super.points
        set(value) {
            super.points = value
        }

    override var status: String
        get() = this.bestAttempt?.status ?: super.status
        set(value) {
            super.status = value
        }

    /**
     * Example: given attempts (percent 80, endTime 100) and (percent 60, endTime 200), percent
     * reads 80 and endTime reads 100, but attempt reads from the attempt ending at 200.
     */
    override var attempt: Int
        get() = this.lastAttempt?.attempt ?: super.attempt
        set(value) {
            super.attempt = value
        }

    override var data: String?
        get() = this.bestAttempt?.data ?: super.data
        set(value) {
            super.data = value
        }

    override var endTime: Long
        get() = this.bestAttempt?.endTime ?: super.endTime
        set(value) {
            super.endTime = value
        }
}
