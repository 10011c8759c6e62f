/*
 * Converts a stored LearningProgram row into a ComponentData bundle for a program header. The
 * bundle holds the id, title, optional description and wide image, flags for required, favorite,
 * new and rating, download state, deadline status text, a LearningItemModel wrapped in
 * ItemComponent, a tag list and a materials marker. Every collaborator comes from the application
 * assembly when the mapper is constructed, so building one needs all of them registered. map keeps
 * no state between calls, but it writes the chosen quality onto the program's own downloadable
 * file.
 */
package com.elberex.learningprograms.services.repo

import android.content.Context

import com.elberex.common_api.data.model.FileModel
import com.elberex.common_api.data.model.ImageModel
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.HasMaterialsComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.StatusWithTextComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.repository.Mapper
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.downloadable.Downloadable
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.models.LearningItemModel
import com.elberex.learningprograms.services.StatusMaterialProvider
import com.elberex.learningprograms.services.TagsCache
import com.elberex.learningprograms.ui.DetailedDeadlineStringProvider

/**
 * Stateless per call: each map result is built only from the given program and the injected
 * services.
 */
class LearningProgramHeaderMapper : Mapper<LearningProgram, ComponentData> {

    /**
     * These lookups run eagerly, so a missing registration fails when the mapper is created, not
     * when map is called.
     */
    private val contextService = BaseApp.getApplication().assembly.getInstance(LearnProgramContextInteractorService::class.java)
    private val errorDescProvider = BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java)

    private val tagsCache = BaseApp.getApplication().assembly.getInstance(TagsCache::class.java)

    private val deadlineProvider = BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)

    private val statusMaterialProvider =
        BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)

    private val elberexTimeHandler: ElberexTimeHandler by lazy {
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    }

    private val context: Context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    /**
     * Reading context and elberexTimeHandler here forces both lazy values during construction, so
     * they are resolved as soon as the mapper is built.
     */
    private val deadlineStringProvider = DetailedDeadlineStringProvider(context, elberexTimeHandler)

    /**
     * Components are added with unary plus inside componentDataOf. Which ones appear depends on
     * the program's fields, so consumers must treat most of them as optional.
     */
    override fun map(from: LearningProgram): ComponentData {
        return componentDataOf {
            +IdComponent(from.id)
            +TitleComponent(from.name)
            // An empty description adds no component, rather than an empty one.
            if (from.description.isNotEmpty()) {
                +DescriptionComponent(from.description)
            }

            +ImageWideErrorResourceComponent(
                from.imageWide,
                errorDescProvider.getProgramStubResource()
            )
            if (from.isRequired) {
                +IsNecessarilyComponent
            }
            if (from.isFavorite) {
                +IsFavoriteComponent
            }
            // Nothing is added when the downloadable is null or its size is zero or negative.
            from.downloadable?.let { file ->
                if (file.size > 0) {
                    // This assignment changes the downloadable object held by the caller's
                    // LearningProgram, not a copy.
                    file.quality = getDownloadedQuality(file)
                    +DownloadableComponent(file)
                    // The offline flag depends only on whether contextService reports the file as
                    // loaded.
                    if (isDownloaded(file)) {
                        +IsOfflineComponent
                    }
                }
            }
            // A deadline of zero or less means no deadline, and no StatusWithTextComponent is
            // added.
            if (from.deadlineForPassingAt > 0) {
                val statistic = from.statistic
                // The status falls back to ASSIGNED when there is no statistic or its status is
                // null.
                val statusMaterial = statistic?.status?.let(statusMaterialProvider::getStatusMaterial) ?: StatusMaterial.ASSIGNED
                // getStatus takes the raw stored values, with endTime 0 when there is no
                // statistic. The displayed text below uses the same three values narrowed to Int.
                val status = deadlineProvider.getStatus(
                    deadline = from.deadlineForPassingAt,
                    deadlineNotice = from.deadlineForPassingNoticeForTime,
                    endTime = statistic?.endTime ?: 0
                )
                // These narrowed copies feed both getDeadlineStatus and the text provider, so the
                // status and its text come from the same numbers.
                val deadlineAt = from.deadlineForPassingAt.toInt()
                val noticeTime = from.deadlineForPassingNoticeForTime.toInt()
                val notificationDeadline = statistic?.endTime?.toInt() ?: 0
                this.plusAssign(
                    StatusWithTextComponent(
                        statusMaterial,
                        status,
                        deadlineStringProvider.getText(
                            deadlineProvider.getDeadlineStatus(deadlineAt, noticeTime, notificationDeadline),
                            deadlineAt
                        )
                    )
                )
            }

            // Mirrors the program into a LearningItemModel with defaults when statistic is null:
            // status ASSIGNED, isNew false, isChecked true, and times, points and certificate
            // count 0. Progress is a fraction, so a percent of 75 gives 75 / 100f = 0.75. inRating
            // and both offline flags are fixed to false here. Download and rating state is
            // reported only through the separate components.
            val old = LearningItemModel(
                id = from.id,
                moduleId = from.moduleId,
                name = from.name,
                description = from.description,
                image = from.imageWide?.let { ImageModel(FileModel(it.url ?: "", it.size)) },
                order = from.order,
                updatedAt = from.updatedAt.toInt(),
                status = LearningItemModel.Status(
                    status = from.statistic?.status?.let(statusMaterialProvider::getStatusMaterial) ?: StatusMaterial.ASSIGNED,
                    isNew = from.statistic?.isNew ?: false,
                    isChecked = from.statistic?.isChecked ?: true
                ),
                progress = LearningItemModel.Progress(
                    progress = (from.statistic?.percent ?: 0) / 100f,
                    startTime = from.statistic?.startTime?.toInt() ?: 0,
                    endTime = from.statistic?.endTime?.toInt() ?: 0
                ),
                inRating = false,
                mark = from.feedbackAverageMark.toFloat(),
                markCount = from.feedbackCount,
                isRequired = from.isRequired,
                contentType = "learning_programs",
                isFavorite = from.isFavorite,
                deadline = LearningItemModel.Deadline(
                    status = deadlineProvider.getDeadlineStatus(
                        deadline = from.deadlineForPassingAt.toInt(),
                        deadlineNotice = from.deadlineForPassingNoticeForTime.toInt(),
                        passedTime = from.statistic?.endTime?.toInt() ?: 0,
                    ),
                    time = from.deadlineForPassingAt.toInt(),
                    warning = from.deadlineForPassingNoticeForTime.toInt()
                ),
                points = LearningItemModel.Points(
                    value = from.statistic?.points ?: 0,
                    max = from.maxPoints
                ),
                review = LearningItemModel.Review(
                    rating = from.feedbackAverageMark.toFloat(),
                    count = from.feedbackCount,
                    isFeedbackAvailable = from.isFeedbackAvaialable,
                    isFeedbackCommentAvailable = from.isFeedbackCommentAvaialable,
                    isAnotherUserFeedbackAvailable = from.isAnotherUserFeedbackAvaialable,
                    userHasFeedback = from.statistic?.hasUserFeedback ?: false,
                ),
                tags = from.tags.map {
                    LearningItemModel.Tag(
                        id = it.id,
                        name = it.name
                    )
                },
                category = LearningItemModel.Category(
                    id = from.category.id,
                    name = from.category.name,
                    order = from.category.order
                ),
                offline = LearningItemModel.Offline(
                    isDownloaded = false,
                    isAvailable = false
                ),
                comments = LearningItemModel.Comment(
                    allowCommenting = from.allowCommenting,
                    countComments = from.countComments,
                    countNewComments = from.countNewComments,
                    isCommented = from.isCommented,
                ),
                certificatesCount = from.statistic?.certificateList?.size ?: 0
            )

            +ItemComponent(old)

            // Keeps the cached tags that equal one of the program's tags, in cache order. For
            // example, cache [A, B, C] and program tags [C, A] give [A, C].
            val cachedTags = tagsCache.getList().filter { tag ->
                from.tags.any { it == tag }
            }

            // When no cached tag matches, the program's own tags are used instead. Each tag
            // becomes its own ComponentData holding one TagComponent.
            val tags = cachedTags.ifEmpty { from.tags }.map { tag ->
                componentDataOf {
                    +TagComponent(tag.name)
                }
            }
            // With no tags from either source, the tag list component is left out entirely.
            if (tags.isNotEmpty()) {
                +TagListComponent(tags)
            }

            // One rating material in any section is enough. Null sections, null material lists and
            // a null isRating all count as no rating.
            val haveMaterialRating = from.sections?.any { section -> section.materials?.any { it.isRating ?: false } == true } ?: false
            if (haveMaterialRating) {
                +InRatingComponent
            }

            // A missing statistic counts as not new.
            if (from.statistic?.isNew == true) {
                +IsNewComponent
            }

            // Sections with a null material list are skipped here. materialLight is taken from
            // every section.
            val materials = from.sections?.mapNotNull { it.materials }?.flatten()
            val materialsLight = from.sections?.map { it.materialLight }?.flatten()
            // The marker needs both lists non-empty and of equal size. For example, 3 materials
            // with 3 light entries adds it, but 3 with 2 does not.
            if (!materials.isNullOrEmpty() && !materialsLight.isNullOrEmpty() && materialsLight.size == materials.size) {
                +HasMaterialsComponent
            }
        }
    }

    /**
     * Delegates to contextService. The result is stored on the file before it is wrapped in
     * DownloadableComponent.
     */
    private fun getDownloadedQuality(downloadable: QualityDownloadable): String = contextService.getDownloadedQuality(downloadable)

    /**
     * Delegates to contextService and decides whether IsOfflineComponent is added.
     */
    private fun isDownloaded(downloadable: Downloadable): Boolean = contextService.isLoaded(downloadable)
}
