/*
 * Holds one learning-program material as an ORMLite table row, filled either by the no-argument
 * constructor during database reads or by converting a MaterialDto received from the API. The DTO
 * constructor normalizes raw values: numeric 0/1 flags become booleans, minutes become seconds,
 * unknown types collapse to one fallback, and missing values get defaults such as -1 or 0. File,
 * video, settings, link, image and interaction values are stored as serialized blobs. Questions,
 * longread pages and statistic carry no database annotation, so a database read does not restore
 * them; setting questions refreshes a persisted image flag. Test-result behaviour is read through
 * small getters over keys in the custom settings.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.api.response.MaterialDto
import com.elberex.learningprograms.data.db.bean.LinkObject
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
class LearningProgramMaterial : Serializable {

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_TYPE = "type"
        const val COLUMN_VIDEO = "video"
        const val COLUMN_SCORES = "scores"
        const val COLUMN_CUSTOM_SETTINGS = "custom_settings"
        const val COLUMN_IS_CHECKED = "is_checked"
        const val COLUMN_RATING_TYPE = "rating_type"
        const val COLUMN_IS_RATING = "is_rating"
        const val COLUMN_PDF = "pdf"
        const val COLUMN_FILE = "file"
        const val COLUMN_SCORM = "scorm"
        const val COLUMN_FILENAME = "filename"
        const val COLUMN_HTML = "html"
        const val COLUMN_LINK = "link"
        const val COLUMN_QUESTIONS = "questions"
        const val COLUMN_UPDATED_AT = "updated_at"
        const val COLUMN_ATTEMPTS_COUNT = "attempts_count"
        const val COLUMN_QUESTIONS_COUNT = "questions_count"
        const val COLUMN_HAS_TEST_TIME = "has_test_time"
        const val COLUMN_TEST_TIME = "test_time"
        const val COLUMN_IS_RANDOM_QUESTIONS = "is_random_questions"
        const val COLUMN_STATISTIC = "statistic"
        const val COLUMN_STATISTIC_OFFLINE = "statistic_offline"
        const val COLUMN_MAX_POINTS = "max_points"
        const val COLUMN_POINTS_FOR_MCQ = "pointsForMcq"
        const val COLUMN_POINTS_FOR_DND = "pointsForDnd"
        const val COLUMN_POINTS_FOR_SEQUENCE = "pointsForSequence"
        const val COLUMN_INTERACTIONS = "interactions"
        const val COLUMN_IMAGE = "image"

        const val COLUMN_MOBILE_INCOMPATIBILITY = "mobile_incompatibility"
        /**
         * Keys looked up in customSettings by the getters at the end of the class.
         */
        const val SETTING_TEST_PASSED_STRING = "test_passed"
        const val SETTING_TEST_PERFECT_STRING = "test_perfect"
        const val SETTING_TEST_FAILED_STRING = "test_failed"
        const val SETTING_TEST_BARRIER_INT = "test_barrier"
        const val SETTING_SHOW_RECOMMENDATIONS_INT = "show_recommendations"
        const val SETTING_SHOW_RESULT_SCORE_BOOLEAN = "show_result_text"
        const val SETTING_SHOW_CORRECT_ANSWERS_INT = "show_answers"
        const val SETTING_RESULT_VALUE_INT = "result_value"
        const val SETTING_ALLOW_SEE_DETAILS_BOOLEAN = "allow_see_details"
        const val SETTING_ALLOW_SKIP_QUESTIONS_BOOLEAN = "allow_skip_questions"
        const val SETTING_ALLOW_SHARE_PDF = "allow_pdf_sharing"
        /**
         * Possible values of the result_value setting; isShowPercent compares against the percent
         * value 1, so 2 or 3 give false.
         */
        const val SETTING_RESULT_PERCENT = 1
        const val SETTING_RESULT_POINTS = 2
        const val SETTING_RESULT_NONE = 3
        const val SETTING_ACCESS_ALL = 1
        const val SETTING_ACCESS_MANAGER_ONLY = 2
        const val SETTING_ACCESS_NOBODY = 3

        //Rating types
        const val RATING_TYPE_FIXED = "fix"
        const val RATING_TYPE_CALCULATED = "calc"

        const val COLUMN_ALLOW_SKIP_PAGES = "allowSkipPages"
    }

    /**
     * ORMLite needs a no-argument constructor to create rows when reading, and every field then
     * starts at its declared default.
     */
    constructor()

    /**
     * Primary key, and the only value equals and hashCode use; -1 is what the DTO constructor
     * stores when the DTO or its id is null.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = -1
    @DatabaseField(columnName = COLUMN_NAME)
    var name: String = ""
    @DatabaseField(columnName = COLUMN_TYPE)
    var type: String = ""
    /**
     * Keyed by "sd" and "hd" as filled in the DTO constructor; the whole map is serialized into
     * one column.
     */
    @DatabaseField(columnName = COLUMN_VIDEO, dataType = DataType.SERIALIZABLE)
    var video: HashMap<String, ApiFile> = hashMapOf()
    @DatabaseField(columnName = COLUMN_SCORES)
    var scores: Int = -1
    @DatabaseField(columnName = COLUMN_CUSTOM_SETTINGS, dataType = DataType.SERIALIZABLE)
    var customSettings: CustomTestSettings = CustomTestSettings()

    @DatabaseField(columnName = COLUMN_RATING_TYPE)
    var ratingType: String = RATING_TYPE_CALCULATED
    @DatabaseField(columnName = COLUMN_ALLOW_SKIP_PAGES)
    var allowSkipPages: Boolean = false

    @DatabaseField(columnName = COLUMN_IS_RATING)
    var isRating: Boolean = false
    @DatabaseField(columnName = COLUMN_PDF, dataType = DataType.SERIALIZABLE)
    var pdf: ApiFile? = null
    @DatabaseField(columnName = COLUMN_FILE, dataType = DataType.SERIALIZABLE)
    var file: ApiFile? = null
    @DatabaseField(columnName = COLUMN_HTML, dataType = DataType.SERIALIZABLE)
    var html: ApiFile? = null
    @DatabaseField(columnName = COLUMN_SCORM, dataType = DataType.SERIALIZABLE)
    var scorm: ApiFile? = null
    @DatabaseField(columnName = COLUMN_LINK, dataType = DataType.SERIALIZABLE)
    var link: LinkObject? = null

    @DatabaseField(columnName = COLUMN_UPDATED_AT)
    var updatedAt: Long = 0

    @DatabaseField(columnName = COLUMN_HAS_TEST_TIME)
    var hasTestTime: Boolean = false
    /**
     * Held in seconds, while the DTO gives minutes; stays 0 unless the test has a time limit.
     */
    @DatabaseField(columnName = COLUMN_TEST_TIME)
    var testTimeSec: Int = 0
    @DatabaseField(columnName = COLUMN_ATTEMPTS_COUNT)
    var attemptsCount: Int = 0
    @DatabaseField(columnName = COLUMN_IS_RANDOM_QUESTIONS)
    var isRandomQuestions: Boolean = false
    @DatabaseField(columnName = COLUMN_QUESTIONS_COUNT)
    var questionsCount: Int = 0
    @DatabaseField(columnName = COLUMN_MAX_POINTS)
    var maxPoints: Int = 0

    @DatabaseField(columnName = COLUMN_POINTS_FOR_MCQ)
    var pointsForMcq: Int = 0
    @DatabaseField(columnName = COLUMN_POINTS_FOR_DND)
    var pointsForDnd: Int = 0
    @DatabaseField(columnName = COLUMN_POINTS_FOR_SEQUENCE)
    var pointsForSequence: Int = 0

    @DatabaseField(columnName = COLUMN_INTERACTIONS, dataType = DataType.SERIALIZABLE)
    var interactions: ArrayList<ProgramMaterialVideoInteraction>? = null

    /**
     * No column name is given here or on the next two fields, so ORMLite uses the field name as
     * the column name.
     */
    @DatabaseField
    var duration: Int = 0

    @DatabaseField
    var hasImageQuestion: Boolean = false
    @DatabaseField
    var wasAttemptImprove: Boolean = false

    @DatabaseField(columnName = COLUMN_IMAGE, dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    @DatabaseField(columnName = COLUMN_MOBILE_INCOMPATIBILITY)
    var mobileIncompatability: Boolean? = null

    // Setting the questions also recomputes whether any question or answer carries an image
    var questions: List<ProgramMaterialTestQuestion>? = null
        set(value) {
            // The field is set before the flag is computed; a null list gives false, and because
            // hasImageQuestion is persisted while questions are not, the flag survives a database
            // round trip.
            field = value
            hasImageQuestion = value?.any {
                it.image?.hasAnySize() == true
                        || it.options?.any { it.imageAnswer?.hasAnySize() == true } ?: false
            } == true
        }

    var longreadPages: List<ProgramMaterialLongreadPage>? = null
    var statistic: LearningProgramMaterialStatistic? = null

    /**
     * Accepts a null DTO, in which case every field takes the fallback shown on its line.
     */
    constructor(material: MaterialDto?) {
        id = material?.id ?: -1
        name = material?.name ?: ""
        // Only the listed types pass through; for example "audio" or a missing type (empty string)
        // both become "unsupported".
        type = when (val t = material?.type.orEmpty()) {
            "longread", "pdf", "html", "link", "test", "scorm", "video", "document" -> t
            else -> "unsupported"
        }
        allowSkipPages = material?.allowSkipPages.toBoolean()
        // Only exactly 1 counts as true, so 0, 2 or null give false; the same rule applies to
        // hasTestTime and isRandomQuestions.
        isRating = material?.isRating == 1
        pdf = material?.pdf
        // A new ApiFile is built so the DTO's top-level fileName is joined to the nested file's
        // url and size.
        file = material?.file?.let { ApiFile(it.url, it.size, material.fileName) }
        html = material?.html
        scorm = material?.scorm
        link = material?.link
        // Only the qualities present are added, so with no video in the DTO the map stays empty.
        material?.video?.let {
            it.sd?.let { video["sd"] = it }
            it.hd?.let { video["hd"] = it }
        }
        updatedAt = material?.updatedAt ?: 0
        scores = material?.scores ?: -1

        hasTestTime = material?.hasTestTime == 1
        if (hasTestTime) {
            // Converts minutes to seconds, for example a testTime of 15 gives 900; a null testTime
            // with the flag set gives 0.
            testTimeSec = (material?.testTime ?: 0) * 60
        }
        attemptsCount = material?.attemptsCount ?: 0
        isRandomQuestions = material?.isRandomQuestions == 1
        questionsCount = material?.questionsCount ?: 0
        maxPoints = material?.maxPoints ?: 0

        pointsForMcq = material?.pointsForMcq ?: 0
        pointsForDnd = material?.pointsForDnd ?: 0
        pointsForSequence = material?.pointsForSequence ?: 0

        // Each DTO interaction is wrapped in ProgramMaterialVideoInteraction and copied into an
        // ArrayList to match the field type; null stays null.
        interactions = material?.interactions?.map { ProgramMaterialVideoInteraction(it) }?.let { ArrayList(it) }

        // Built even when the DTO carries no settings, so customSettings is never null for the
        // getters below.
        customSettings = CustomTestSettings(material?.customSettings)

        duration = material?.duration ?: 0
        // A material freshly built from the API always starts with this flag cleared.
        wasAttemptImprove = false

        // An image with no size is dropped to null.
        image = material?.image?.takeIf { it.hasAnySize() }
        mobileIncompatability = material?.mobile_incompatibility.toBoolean()
        // A null rating type keeps the default "calc"; any other string that is not exactly "fix"
        // also becomes "calc".
        material?.ratingType?.let {
            ratingType = if (it == RATING_TYPE_FIXED) RATING_TYPE_FIXED else RATING_TYPE_CALCULATED
        }
    }

    override fun equals(other: Any?): Boolean {
        // Equality and hashCode both look only at id, so equal materials always hash alike.
        if (other !is LearningProgramMaterial) return false
        return other.id == this.id
    }

    /**
     * Returns the id itself, so all materials still at id -1 hash alike and compare equal.
     */
    override fun hashCode(): Int {
        return id
    }

    /**
     * Each getter hands its key to customSettings and returns whatever that lookup yields for a
     * missing key.
     */
    fun getTestPassed(): String = customSettings.getString(SETTING_TEST_PASSED_STRING)
    fun getTestPerfect(): String = customSettings.getString(SETTING_TEST_PERFECT_STRING)
    fun getTestFailed(): String = customSettings.getString(SETTING_TEST_FAILED_STRING)
    fun getTestBarrier(): Int = customSettings.getInt(SETTING_TEST_BARRIER_INT)
    fun getShowRecommendationSetting(): Boolean = customSettings.getBoolean(SETTING_SHOW_RECOMMENDATIONS_INT)
    fun getShowAnswerSetting(): Int = customSettings.getInt(SETTING_SHOW_CORRECT_ANSWERS_INT)
    /**
     * Any show-answers setting other than "none" (1) shows the correct answers.
     */
    fun isShowCorrectAnswers(): Boolean = getShowAnswerSetting() != CustomTestSettings.SETTING_SHOW_ANSWERS_NONE
    fun allowSeeDetails(): Boolean = customSettings.getBoolean(SETTING_ALLOW_SEE_DETAILS_BOOLEAN)
    fun resultValue(): Int = customSettings.getInt(SETTING_RESULT_VALUE_INT)
    /**
     * True only when result_value is 1 (percent); points (2) or none (3) give false.
     */
    fun isShowPercent(): Boolean = resultValue() == SETTING_RESULT_PERCENT
    fun showResultText(): Boolean = customSettings.getBoolean(SETTING_SHOW_RESULT_SCORE_BOOLEAN)
    fun allowSkipQuestions(): Boolean = customSettings.getBoolean(SETTING_ALLOW_SKIP_QUESTIONS_BOOLEAN)
    /**
     * Returns false when questions were never attached, for example on a row just read from the
     * database.
     */
    fun hasOpenQuestions(): Boolean = questions?.any { it.isOpenQuestion } ?: false
    fun isAllowSharePdf(): Boolean = customSettings.getBoolean(SETTING_ALLOW_SHARE_PDF)
    /**
     * Like hasOpenQuestions, a null question list gives false.
     */
    fun isFileUploadAllowed(): Boolean = questions?.any { it.fileUploadAllowed } == true
}
