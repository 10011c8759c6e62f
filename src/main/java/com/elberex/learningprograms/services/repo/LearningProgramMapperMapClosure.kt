/*
 * Builds the display components for one learning program list item. An instance wraps a
 * LearningProgram and a LearningProgramMapper, and when invoked with a ComponentData it appends
 * components through unary plus inside with(data). Flags such as favorite, required, new, checked
 * and offline become marker components. The mapper's providers and learningProgramHelper supply
 * the deadline, progress, points, rating and status parts. A status list is filled along the way
 * and emitted near the end, so StatusComponent reflects both the new or assigned choice and the
 * status taken from materials or statistics.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasMaterialsComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFeminitiveComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ShowFavoriteComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.learningprograms.data.db.tables.LearningProgram

/**
 * The mapper's helper and providers are read on every invoke, so results follow whatever state the
 * mapper holds at that moment.
 */
internal class LearningProgramMapperMapClosure(
    private val from: LearningProgram,
    private val mapper: LearningProgramMapper,
) : (ComponentData) -> Unit {
    override fun invoke(data: ComponentData) {
        with(data) {
            +IdComponent(from.id)
            +ImageWideErrorResourceComponent(
                image = from.imageWide,
                errorDescResource = mapper.errorDescProvider.getProgramStubResource(),
            )
            +DescriptionComponent(
                description = from.name,
            )
            if (from.isFavorite) {
                +IsFavoriteComponent
            }

            if (from.isRequired) {
                +IsNecessarilyComponent
            }

            // The computed quality is written back into the program's downloadable object before
            // the download check, so invoking this changes from as a side effect. When
            // downloadable is null, neither step runs.
            from.downloadable?.let { downloadable ->
                downloadable.quality = mapper.getDownloadedQuality(downloadable)

                if (mapper.isProgramDownloaded(downloadable)) {
                    +IsOfflineComponent
                }
            }

            val statistic = from.statistic
            // Always ends up with exactly two entries: NEW or ASSIGNED here, then one status from
            // materials or statistics below.
            val statusList = ArrayList<StatusMaterial>()
            // A missing statistic counts as not new, so such a program is marked ASSIGNED.
            if (from.statistic?.isNew == true) {
                +IsNewComponent
                statusList.add(StatusMaterial.NEW)
            } else {
                statusList.add(StatusMaterial.ASSIGNED)
            }
            if (from.statistic?.isChecked == true) {
                +IsCheckedComponent
            }

            val ratingData = mapper.learningProgramHelper.getRatingData(from)

            val materialsCount = mapper.learningProgramHelper.getMaterialsCount(from)

            // Null material lists of sections are dropped before flattening. A program with null
            // sections gives null, and one whose sections hold only null lists gives an empty
            // list.
            val materials = from.sections?.map { section ->
                section.materials
            }?.filterNotNull()?.flatten()


            val materialStatisticKeys = from.sections?.map { section ->
                section.materialLight
            }?.flatten()

            // Materials and materialLight keys must match in count. For example, 3 materials with
            // 3 keys take the status from materialsCount, while 3 against 2 falls back to the
            // statistic's status.
            if (!materials.isNullOrEmpty() && !materialStatisticKeys.isNullOrEmpty() &&
                materialStatisticKeys.size == materials.size) {
                +HasMaterialsComponent
                statusList.add(mapper.learningProgramHelper.getStatusByMaterialsCount(materialsCount))
            } else {
                statusList.add(
                    mapper.learningProgramHelper.getStatus(from.statistic?.status)
                )
            }

            // A deadline of zero or less means there is none. Otherwise two deadline components
            // are added, one in the "badge" style and one colored by ListLPColorSelector, both
            // using end time 0 when there is no statistic.
            if (from.deadlineForPassingAt > 0) {
                +mapper.deadlineProvider.getComponent(
                    from.deadlineForPassingAt,
                    from.deadlineForPassingNoticeForTime,
                    from.statistic?.endTime ?: 0,
                    "badge"
                )

                +mapper.deadlineProvider.getComponent(
                    from.deadlineForPassingAt,
                    from.deadlineForPassingNoticeForTime,
                    from.statistic?.endTime ?: 0,
                    colorSelector = ListLPColorSelector()
                )
            }

            // FAILURE can only be the second status entry, so a failed program still shows
            // progress with zero successes, for example count 0 of max 4.
            if (materialsCount.successCount > 0 || statusList.contains(StatusMaterial.FAILURE)) {
                +ProgressComponent(
                    count = materialsCount.successCount.toFloat(),
                    max = materialsCount.maxCount.toFloat()
                )
            }

            // The points text appears only when the program has points to earn.
            if (ratingData.maxPoints > 0) {
                +InfoComponent(
                    info = mapper.stringProvider.getPointsFromPointsWithDividerText(
                        ratingData.earnPoints, ratingData.maxPoints
                    ),
                    icon = mapper.materialIconProvider.ratingIcon
                )
            }

            if (from.isFeedbackAvaialable) {
                // Five marks is the threshold. With 4 marks the not-enough text is shown; with 5
                // marks and an average of 4.36 the text is "4.4". String.format uses the default
                // locale, so the decimal separator can be a comma.
                val text: String = if (from.feedbackCount >= 5) {
                    String.format("%.1f", from.feedbackAverageMark)
                } else {
                    mapper.stringProvider.getNotEnoughMarksText()
                }
                val showScore: Boolean = from.feedbackCount >= 5
                // Without a statistic, the user is treated as not having left feedback.
                val leaveNewFeedback: Boolean = statistic?.hasUserFeedback ?: false
                +AverageScoreComponent(
                    scoreText = text,
                    isMarksEnoughForView = showScore,
                    isScoreMarked = leaveNewFeedback
                )
            }

            +ModuleComponent(
                from.moduleId,
                from.moduleName
            )

            +StatusComponent(statusList)

            +IsFeminitiveComponent
            +ItemComponent(from)
            +ShowFavoriteComponent
        }
    }
}
