/*
 * LearningProgram is an ORMLite table row for a learning program, filled from a LearningProgramDto
 * and stored with its nested objects held as serialized columns. Section objects, statistic and
 * download live only in memory; only the section ids are persisted. recalculateDownloadable walks
 * the in-memory sections and their materials, collects every file and image into one
 * QualityDownloadable, and then attaches per-quality "sd" and "hd" video lists. Sections must be
 * set first, as the first constructor does; a row read back from the database has null sections,
 * so recalculating it produces an empty content list.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.core.toBoolean
import com.elberex.core.data.MaterialTypes
import com.elberex.core.data.beans.Download
import com.elberex.core.data.common.QuestionImage
import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.Downloadable
import com.elberex.learningprograms.data.api.response.LearningProgramDto
import com.elberex.learningprograms.data.db.bean.Category
import com.elberex.learningprograms.data.db.bean.Tag
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * Serializable so a whole program can be passed around as one object; the nested types in the
 * SERIALIZABLE columns must be serializable too, because ORMLite stores them as serialized blobs.
 */
@DatabaseTable
class LearningProgram : Serializable {
    /**
     * Primary key. It stays -1 until a DTO is mapped, and equals and hashCode rely on it alone.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = -1

    @DatabaseField(columnName = COLUMN_NAME)
    var name: String = ""

    @DatabaseField(columnName = COLUMN_DESCRIPTION)
    var description: String = ""

    /**
     * Holds one of the NUMBERING_* values from the companion, defaulting to "none" when the DTO
     * gives none.
     */
    @DatabaseField(columnName = COLUMN_NUMBERING_TYPE)
    var numberingType: String = NUMBERING_NONE

    @DatabaseField(columnName = COLUMN_IMAGE_WIDE, dataType = DataType.SERIALIZABLE)
    var imageWide: Image? = Image()

    @DatabaseField(columnName = COLUMN_CATEGORY, dataType = DataType.SERIALIZABLE)
    var category: Category = Category()

    @DatabaseField(columnName = COLUMN_TAGS, dataType = DataType.SERIALIZABLE)
    var tags: ArrayList<Tag> = ArrayList()

    /**
     * Persisted copy of the section ids in DTO order. The sections list below has no column, so
     * after a database load only these ids remain.
     */
    @DatabaseField(columnName = COLUMN_SECTIONS_IDS, dataType = DataType.SERIALIZABLE)
    var sectionsIds: ArrayList<Int> = ArrayList()

    @DatabaseField(columnName = COLUMN_MODULE_NAME)
    var moduleName: String = ""

    @DatabaseField(columnName = COLUMN_UPDATED_AT)
    var updatedAt: Long = 0

    @DatabaseField(columnName = COLUMN_ORDER)
    var order: Int = 0

    /**
     * Stays null until recalculateDownloadable runs. That call always replaces it with a newly
     * built instance.
     */
    @DatabaseField(columnName = COLUMN_DOWNLOADABLE, dataType = DataType.SERIALIZABLE)
    var downloadable: QualityDownloadable? = null

    @DatabaseField(columnName = COLUMN_IS_REQUIRED)
    var isRequired: Boolean = false

    /**
     * Not annotated, so it is never written to or read from the table.
     */
    var statistic: LearningProgramStatistic? = null

    @DatabaseField(columnName = COLUMN_IS_FEEDBACK_AVAILABLE)
    var isFeedbackAvaialable: Boolean = false

    @DatabaseField(columnName = COLUMN_IS_FEEDBACK_COMMENT_AVAILABLE)
    var isFeedbackCommentAvaialable: Boolean = false

    @DatabaseField(columnName = COLUMN_IS_ANOTHER_USER_FEEDBACK_AVAILABLE)
    var isAnotherUserFeedbackAvaialable: Boolean = false

    @DatabaseField(columnName = COLUMN_DEADLINE_FOR_PASSING_AT)
    var deadlineForPassingAt: Long = 0L

    @DatabaseField(columnName = COLUMN_DEADLINE_FOR_PASSING_NOTICE_FOR_TIME)
    var deadlineForPassingNoticeForTime: Long = 0L

    @DatabaseField(columnName = COLUMN_FEEDBACK_COUNT)
    var feedbackCount: Int = 0

    @DatabaseField(columnName = COLUMN_FEEDBACK_AVERAGE_MARK)
    var feedbackAverageMark: Double = 0.0

    /**
     * No columnName is given, so ORMLite names this column after the field.
     */
    @DatabaseField
    var isFavorite: Boolean = false

    @DatabaseField(columnName = COLUMN_MODULE_ID)
    var moduleId: Int = 0

    @DatabaseField(columnName = COLUMN_ALLOW_COMMENTING)
    var allowCommenting: Boolean = false

    @DatabaseField(columnName = COLUMN_COUNT_COMMENTS)
    var countComments: Int = 0

    @DatabaseField(columnName = COLUMN_COUNT_NEW_COMMENTS)
    var countNewComments: Int = 0

    @DatabaseField(columnName = COLUMN_IS_COMMENTED)
    var isCommented: Boolean = false

    @DatabaseField(columnName = COLUMN_ALLOW_SKIP_MATERIAL)
    var allowSkipMaterial: Boolean = false

    @DatabaseField(columnName = COLUMN_MAX_POINTS)
    var maxPoints: Int = 0

    /**
     * In-memory only. It is set by the two-argument constructor and read by
     * recalculateDownloadable.
     */
    var sections: List<LearningProgramSection>? = null

    var download: Download? = null

    /**
     * Nullable DTO fields fall back to the property initializers, which have already run, so `?:
     * this.x` keeps "", 0 or false. Unlike the one-argument constructor, this one trims name and
     * description: "  Intro \n" becomes "Intro".
     */
    constructor(learningProgramDTO: LearningProgramDto, sections: List<LearningProgramSection>) {
        this.id = learningProgramDTO.id
        this.description = learningProgramDTO.description?.trim() ?: this.description
        this.name = learningProgramDTO.name?.trim() ?: this.name
        this.updatedAt = learningProgramDTO.updatedAt
        this.numberingType = learningProgramDTO.numberingType ?: this.numberingType
        this.order = learningProgramDTO.order
        // Only exactly 1 counts as required; 0, 2 or any other value gives false.
        this.isRequired = learningProgramDTO.isRequired == 1
        this.imageWide = learningProgramDTO.imageWide
        this.category = Category(learningProgramDTO.category)
        // Null DTO tags become an empty list, so the column never holds null.
        this.tags = ArrayList(learningProgramDTO.tags?.map { Tag(it) } ?: ArrayList())
        this.sectionsIds = ArrayList(learningProgramDTO.sections.map { it.id })
        this.sections = sections
        this.isFeedbackAvaialable = learningProgramDTO.isFeedbackAvailable.toBoolean()
        this.isFeedbackCommentAvaialable = learningProgramDTO.isFeedbackCommentAvailable.toBoolean()
        this.isAnotherUserFeedbackAvaialable = learningProgramDTO.isAnotherUserFeedbackAvailable.toBoolean()
        this.deadlineForPassingAt = learningProgramDTO.deadlineForPassingAt
        this.deadlineForPassingNoticeForTime = learningProgramDTO.deadlineForPassingNoticeForTime
        this.feedbackCount = learningProgramDTO.feedbackCount
        this.feedbackAverageMark = learningProgramDTO.feedbackAverageMark
        this.isFavorite = learningProgramDTO.isFavorite.toBoolean()
        this.moduleId = learningProgramDTO.moduleId?.toInt() ?: this.moduleId
        this.moduleName = learningProgramDTO.moduleName ?: this.moduleName
        this.allowCommenting = learningProgramDTO.allowCommenting?.toBoolean() ?: this.allowCommenting
        this.countComments = learningProgramDTO.countComments?.toInt() ?: this.countComments
        this.countNewComments = learningProgramDTO.countNewComments?.toInt() ?: this.countNewComments
        this.isCommented = learningProgramDTO.isCommented?.toBoolean() ?: this.isCommented
        this.allowSkipMaterial =
            learningProgramDTO.allowSkipMaterial?.toBoolean() ?: this.allowSkipMaterial
        this.maxPoints = learningProgramDTO.maxPoints?.toInt() ?: this.maxPoints
    }

    /**
     * Leaves sections null and keeps name and description untrimmed, so recalculateDownloadable on
     * such an instance collects no content.
     */
    constructor(learningProgramDTO: LearningProgramDto) {
        this.id = learningProgramDTO.id
        this.name = learningProgramDTO.name ?: this.name
        this.updatedAt = learningProgramDTO.updatedAt
        this.description = learningProgramDTO.description ?: this.description
        this.numberingType = learningProgramDTO.numberingType ?: this.numberingType
        this.order = learningProgramDTO.order
        this.isRequired = learningProgramDTO.isRequired == 1
        this.imageWide = learningProgramDTO.imageWide
        this.category = Category(learningProgramDTO.category)
        this.tags = ArrayList(learningProgramDTO.tags?.map { Tag(it) } ?: emptyList())
        this.sectionsIds = ArrayList(learningProgramDTO.sections.map { it.id })
        this.isFeedbackAvaialable = learningProgramDTO.isFeedbackAvailable.toBoolean()
        this.isFeedbackCommentAvaialable = learningProgramDTO.isFeedbackCommentAvailable.toBoolean()
        this.isAnotherUserFeedbackAvaialable = learningProgramDTO.isAnotherUserFeedbackAvailable.toBoolean()
        this.deadlineForPassingAt = learningProgramDTO.deadlineForPassingAt
        this.deadlineForPassingNoticeForTime = learningProgramDTO.deadlineForPassingNoticeForTime
        this.feedbackCount = learningProgramDTO.feedbackCount
        this.feedbackAverageMark = learningProgramDTO.feedbackAverageMark
        this.isFavorite = learningProgramDTO.isFavorite.toBoolean()
        this.moduleId = learningProgramDTO.moduleId?.toInt() ?: this.moduleId
        this.moduleName = learningProgramDTO.moduleName ?: this.moduleName
        this.allowCommenting = learningProgramDTO.allowCommenting?.toBoolean() ?: this.allowCommenting
        this.countComments = learningProgramDTO.countComments?.toInt() ?: this.countComments
        this.countNewComments = learningProgramDTO.countNewComments?.toInt() ?: this.countNewComments
        this.isCommented = learningProgramDTO.isCommented?.toBoolean() ?: this.isCommented
        this.allowSkipMaterial =
            learningProgramDTO.allowSkipMaterial?.toBoolean() ?: this.allowSkipMaterial
        this.maxPoints = learningProgramDTO.maxPoints?.toInt() ?: this.maxPoints

    }

    /**
     * No-argument constructor that ORMLite uses to create instances when reading rows.
     */
    constructor()

    /**
     * Identity is the id only. Two unmapped programs, both with id -1, therefore compare equal.
     */
    override fun equals(other: Any?): Boolean = (other as? LearningProgram)?.id == id

    /**
     * Uses only the id, as equals does, so equal programs always hash alike.
     */
    override fun hashCode(): Int {
        return id
    }

    /**
     * A file without a url is skipped, so nothing undownloadable reaches the list.
     */
    private fun addContent(content: MutableList<Downloadable>, apiFile: ApiFile?) {
        if (apiFile?.url != null) {
            content.add(ApiFileDownloadable(apiFile))
        }
    }

    /**
     * Builds a fresh Image carrying only the five size fields, so the stored list does not
     * reference the material's own object. The copy is added only if at least one size is present.
     */
    private fun addContent(content: MutableList<Downloadable>, downloadable: Image) {
        val copy = Image().apply {
            origin = downloadable.origin
            xlarge = downloadable.xlarge
            large = downloadable.large
            medium = downloadable.medium
            small = downloadable.small
        }
        if (copy.hasAnySize()) {
            content.add(copy)
        }
    }

    /**
     * Adds the item with no check.
     */
    private fun addContent(content: MutableList<Downloadable>, downloadable: Downloadable) {
        content.add(downloadable)
    }

    /**
     * Keeps items whose size is zero or more. For sizes 10, -1 and 0, the items of size 10 and 0
     * are kept.
     */
    private fun addContent(content: MutableList<Downloadable>, downloadables: List<Downloadable>) {
        content.addAll(
            downloadables
                .filter { it.size >= 0 }
        )
    }

    /**
     * An answer image with no size at all is left out.
     */
    private fun addContent(content: MutableList<Downloadable>, answerImage: QuestionImage) {
        if (answerImage.hasAnySize()) {
            content.add(answerImage)
        }
    }

    /**
     * Rebuilds the downloadable from the current sections. The first pass gathers all material
     * files and images into one list; the second gathers video files into separate SD and HD
     * lists.
     */
    fun recalculateDownloadable() {
        val content = ArrayList<Downloadable>()
        sections?.forEach {
            it.materials?.forEach { material ->
                if (MaterialTypes.isSupported(material.type)) {
                    material.pdf?.let { addContent(content, it) }
                    material.file?.let { addContent(content, it) }
                    material.html?.let { addContent(content, it) }
                    material.scorm?.let { addContent(content, it) }
                    material.image?.let { addContent(content, it) }
                    material.questions?.forEach { question ->
                        question.image?.let { addContent(content, it) }
                        question.options.forEach { option ->
                            option.imageAnswer?.let { addContent(content, it) }
                            option.accordanceImage?.let { addContent(content, it) }
                            option.valueImage?.let { addContent(content, it) }
                        }
                    }
                    material.longreadPages?.forEach { page ->
                        page.file?.takeIf { it.size != 0L }?.let { addContent(content, it) }
                        page.images.forEach { image ->
                            addContent(content, image)
                        }
                    }
                    material.interactions?.forEach { interaction ->
                        interaction.options.forEach { option ->
                            option.imageAnswer?.let { addContent(content, it) }
                        }
                    }
                }
            }
        }

        // The wide cover image is added only when the program already has other content, so a
        // program whose only content is its cover gets an empty list.
        if (content.isNotEmpty()) {
            imageWide?.takeIf { it.hasAnySize() }?.getInnerContent()?.let {
                addContent(content, it)
            }
        }

        // "learning_programs" is passed together with the module id and program id, so each build
        // creates a new QualityDownloadable with the collected content.
        downloadable = QualityDownloadable(moduleId, "learning_programs", id, content)

        val contentSd = ArrayList<Downloadable>()
        val contentHd = ArrayList<Downloadable>()
        // Picks the SD and HD files of a video, falling back to any non-empty file
        val videoMapper: (Map<String, ApiFile>) -> Unit = { map ->
            val video = map
                .filterValues { !it.isEmpty }
                .takeIf { it.isNotEmpty() }
                ?.let {
                    // Fallback when a quality key is missing. From {"sd": empty, "hd": A},
                    // filtering leaves {"hd": A}, so both sd and hd become A. Which entry counts
                    // as the "any" file depends on the map's iteration order.
                    val any = it.values.first()
                    val sd = it["sd"] ?: any
                    val hd = it["hd"] ?: any
                    sd to hd
                }
            video?.let {
                addContent(contentSd, ApiFileDownloadable(it.first))
                addContent(contentHd, ApiFileDownloadable(it.second))
            }
        }
        // The video pass selects materials by type "video" alone, without the isSupported check
        // used above. Videos inside the interactions of those materials are included as well.
        sections?.flatMap {
            it.materials.orEmpty()
                .filter { it.type == "video" }
        }?.forEach { material ->
            videoMapper(material.video)
            material.interactions?.forEach { interaction ->
                videoMapper(interaction.video)
            }
        }
        // A quality is registered only if at least one video file was found for it; otherwise the
        // downloadable keeps just the content passed to its constructor.
        if (contentSd.isNotEmpty()) {
            downloadable?.setQualityContent("sd", contentSd)
        }
        if (contentHd.isNotEmpty()) {
            downloadable?.setQualityContent("hd", contentHd)
        }
    }

    /**
     * Column names double as the schema. Renaming a value changes the table layout, and
     * COLUMN_FEEDBACK_AVERAGE_MARK maps to "average_mark".
     */
    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_DESCRIPTION = "description"
        const val COLUMN_NUMBERING_TYPE = "numbering_type"
        const val COLUMN_IMAGE_WIDE = "image_wide"
        const val COLUMN_CATEGORY = "category"
        const val COLUMN_TAGS = "tags"
        const val COLUMN_SECTIONS_IDS = "sections_ids"
        const val COLUMN_MODULE_NAME = "module_name"
        const val COLUMN_UPDATED_AT = "updated_at"
        const val COLUMN_ORDER = "order"
        const val COLUMN_DOWNLOADABLE = "downloadable"
        const val COLUMN_IS_REQUIRED = "is_required"
        const val COLUMN_IS_FEEDBACK_AVAILABLE = "is_feedback_available"
        const val COLUMN_IS_COMMENTED = "is_commented"
        const val COLUMN_IS_FEEDBACK_COMMENT_AVAILABLE = "is_feedback_comment_available"
        const val COLUMN_IS_ANOTHER_USER_FEEDBACK_AVAILABLE =
            "is_another_user_feedback_available"
        const val COLUMN_DEADLINE_FOR_PASSING_AT = "deadline_for_passing_at"
        const val COLUMN_DEADLINE_FOR_PASSING_NOTICE_FOR_TIME =
            "deadline_for_passing_notice_for_time"
        const val COLUMN_FEEDBACK_COUNT = "feedback_count"
        const val COLUMN_FEEDBACK_AVERAGE_MARK = "average_mark"
        const val COLUMN_MODULE_ID = "module_id"
        const val COLUMN_ALLOW_COMMENTING = "allow_commenting"
        const val COLUMN_COUNT_COMMENTS = "count_comments"
        const val COLUMN_COUNT_NEW_COMMENTS = "count_new_comments"
        const val COLUMN_ALLOW_SKIP_MATERIAL = "allow_skip_material"
        const val COLUMN_MAX_POINTS = "max_points"

        /**
         * Values stored in numberingType, with NUMBERING_NONE as the default.
         */
        const val NUMBERING_NONE = "none"
        const val NUMBERING_SECTIONS = "sections"
        const val NUMBERING_THROUGH = "through"
        const val NUMBERING_HIERARCHICAL = "hierarchical"
    }
}
