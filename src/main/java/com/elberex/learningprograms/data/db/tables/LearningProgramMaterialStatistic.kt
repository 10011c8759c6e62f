/*
 * Holds a learner's progress record for one program material and stores it as an ORMLite row keyed
 * by id. The DTO constructor turns an API response into a row: it filters type and status strings
 * against known values and fills in defaults for missing numbers. The other constructor rebuilds a
 * record from values already at hand. Test results, interactions and longread pages are kept as
 * Java-serialized columns. Equality and hashing depend only on id.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
open class LearningProgramMaterialStatistic : Serializable {
    @DatabaseField(columnName = COLUMN_TYPE)
    var type: String = ""

    constructor()

    /**
     * Interactions and updatedPages are copied into new lists, but results keeps the caller's list
     * instance, so later changes to that list show up here; isChecked, lastResults and
     * lastScormAttempt keep their defaults.
     */
    constructor(
        id: Int,
        updatedAt: Long,
        type: String,
        startTime: Long,
        endTime: Long,
        data: String?,
        results: ArrayList<LearningProgramTestUserResult>,
        attempt: Int,
        points: Int,
        status: String,
        percent: Int,
        duration: Long,
        interactions: List<InteractionStatistic>,
        updatedPages: List<LongreadPageStatistic>,
    ) {
        this.id = id
        this.updatedAt = updatedAt
        this.type = type
        this.startTime = startTime
        this.endTime = endTime
        this.data = data
        this.results = results
        this.attempt = attempt
        this.points = points
        this.percent = percent
        this.status = status
        this.duration = duration
        this.interactions = ArrayList(interactions)
        this.updatedPages = ArrayList(updatedPages)
    }

    constructor(materialStatistic: ProgramMaterialStatisticDto) {
        id = materialStatistic.id
        updatedAt = materialStatistic.updatedAt
        // A null type first becomes "unsupported", and the when below keeps only the eight listed
        // types, so "quiz" would also end as "unsupported".
        type = materialStatistic.type ?: "unsupported"
        type = when (type) {
            "longread",
            "pdf",
            "html",
            "link",
            "test",
            "scorm",
            "video",
            "document",
            -> type
            else -> "unsupported"
        }
        // Missing times become -1, unlike the 0 the no-arg constructor leaves.
        startTime = materialStatistic.startTime ?: -1
        endTime = materialStatistic.endTime ?: -1
        data = materialStatistic.data ?: ""
        // Property initializers run before this body, so when userResults is null, or the mapped
        // list is not an ArrayList, results keeps its initial empty list.
        results = materialStatistic.userResults?.map { LearningProgramTestUserResult(it) }
            as? ArrayList<LearningProgramTestUserResult> ?: results
        attempt = materialStatistic.attempt ?: 0
        points = materialStatistic.points ?: 0
        // Both failure spellings map to the same status
        status = when (materialStatistic.status) {
            "completed" -> "completed"
            "in_progress" -> "in_progress"
            "failure", "fail" -> "failure"
            "checking" -> "checking"
            else -> "none"
        }
        // Only an exact 1 gives true; anything else, including null, gives false.
        isChecked = materialStatistic.isChecked == 1
        percent = materialStatistic.percent ?: 0
        duration = materialStatistic.duration ?: 0
        // Each entry is tied to this statistic's id; a null list leaves the empty default in
        // place, as with results.
        interactions = materialStatistic.interactions?.map {
            InteractionStatistic(materialStatistic.id, it)
        } as? ArrayList<InteractionStatistic> ?: interactions
        updatedPages = materialStatistic.updatedPages?.map {
            LongreadPageStatistic(materialStatistic.id, it)
        } as? ArrayList<LongreadPageStatistic> ?: updatedPages
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_UID = "uid"
        const val COLUMN_MATERIAL_ID = "material_id"
        const val COLUMN_UPDATED_AT = "updated_at"
        const val COLUMN_TYPE = "type"
        const val COLUMN_START_TIME = "start_time"
        const val COLUMN_END_TIME = "end_time"
        const val COLUMN_DATA = "data"
        const val COLUMN_RESULTS = "user_results"
        const val COLUMN_RESULTS_LAST = "user_results_last"
        const val COLUMN_ATTEMPT = "attempt"
        const val COLUMN_POINTS = "points"
        const val COLUMN_STATUS = "status"
        const val COLUMN_PERCENT = "percent"
        const val COLUMN_DURATION = "duration"
        const val COLUMN_INTERACTIONS = "interactions"
        const val COLUMN_UPDATED_PAGES = "updated_pages"
        const val COLUMN_SCORM_LAST_ATTEMPT = "scorm_last_attempt"
        const val COLUMN_CHECKED = "is_checked"
    }

    /**
     * setResults stores a fresh ArrayList copy of any list.
     */
    @DatabaseField(columnName = COLUMN_RESULTS, dataType = DataType.SERIALIZABLE)
    open var results: ArrayList<LearningProgramTestUserResult> = ArrayList()

    fun setResults(value: List<LearningProgramTestUserResult>) {
        results = ArrayList(value)
    }

    @DatabaseField(columnName = COLUMN_RESULTS_LAST, dataType = DataType.SERIALIZABLE)
    var lastResults: ArrayList<LearningProgramTestUserResult> = ArrayList()

    @DatabaseField(columnName = COLUMN_SCORM_LAST_ATTEMPT)
    var lastScormAttempt: String? = ""

    @DatabaseField(columnName = COLUMN_STATUS)
    open var status: String = ""

    @DatabaseField(columnName = COLUMN_INTERACTIONS, dataType = DataType.SERIALIZABLE)
    var interactions: ArrayList<InteractionStatistic> = ArrayList()
        /**
         * Outside this class the list is replaced only through setInteractions, which stores a
         * copy.
         */
        private set

    fun setInteractions(value: List<InteractionStatistic>) {
        interactions = ArrayList(value)
    }

    @DatabaseField(columnName = COLUMN_UPDATED_PAGES, dataType = DataType.SERIALIZABLE)
    private var updatedPages: ArrayList<LongreadPageStatistic> = ArrayList()

    /**
     * Returns the stored list itself, not a copy, so changes to it alter this record's pages.
     */
    val longreadPages: ArrayList<LongreadPageStatistic>
        get() = updatedPages

    fun setLongreadPages(value: List<LongreadPageStatistic>) {
        updatedPages = ArrayList(value)
    }

    /**
     * With allowGeneratedIdInsert, ORMLite inserts a non-zero id as given and has the database
     * generate one when it is 0.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true, allowGeneratedIdInsert = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_UPDATED_AT)
    var updatedAt: Long = 0L

    @DatabaseField(columnName = COLUMN_START_TIME)
    var startTime: Long = 0L

    @DatabaseField(columnName = COLUMN_END_TIME)
    open var endTime: Long = 0L

    @DatabaseField(columnName = COLUMN_DATA)
    open var data: String? = null

    @DatabaseField(columnName = COLUMN_ATTEMPT)
    open var attempt: Int = 0

    @DatabaseField(columnName = COLUMN_POINTS)
    open var points: Int = 0

    @DatabaseField(columnName = COLUMN_PERCENT)
    open var percent: Int = 0

    @DatabaseField(columnName = COLUMN_DURATION)
    var duration: Long = 0L

    @DatabaseField(columnName = COLUMN_CHECKED)
    var isChecked: Boolean = false

    /**
     * Derived from status and not a column, so it follows any status change.
     */
    val isChecking: Boolean
        get() = status == "checking"

    /**
     * Only id is compared; for null, id is compared with a null id, so the result is false.
     */
    override fun equals(other: Any?): Boolean = other is LearningProgramMaterialStatistic?
                && id == other?.id

    override fun hashCode(): Int = id
}
