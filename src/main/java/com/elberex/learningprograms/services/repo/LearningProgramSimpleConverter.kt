/*
 * Turns a LearningProgramsDatabase into one ComponentData per learning program, after filtering
 * the programs by the category stored through setArgs. Filter arguments live in mutable fields
 * that setArgs replaces as a group, so a call to convert uses whatever the latest setArgs stored.
 * Each program's components come from its flags, its statistic, its downloadable state and several
 * providers resolved from the application assembly. Status, progress and points are computed from
 * locally stored materials when the program has offline materials and the context service reports
 * no connection; otherwise they come from the program's statistic.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DeadlineTimeComponent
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
import com.elberex.core.data.IsRequiredComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ShowFavoriteComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.providers.AdditionalIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.repository.Converter
import com.elberex.downloadable.Downloadable
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.LearningProgramHelper
import com.elberex.learningprograms.data.db.bean.ByCategory
import com.elberex.learningprograms.data.db.bean.ById
import com.elberex.learningprograms.data.db.bean.ByQuery
import com.elberex.learningprograms.data.db.bean.ByRatingDecreasing
import com.elberex.learningprograms.data.db.bean.ByStatus
import com.elberex.learningprograms.data.db.bean.ByTag
import com.elberex.learningprograms.data.db.bean.OnlyTags
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.services.LearningProgramStringProvider

class LearningProgramSimpleConverter : Converter<LearningProgramsDatabase, List<ComponentData>> {
    /**
     * Filter arguments, each null until setArgs receives an argument of its type; every setArgs
     * call clears all of them first.
     */
    private var byTag: ByTag? = null
    private var byQuery: ByQuery? = null
    private var onlyTags: OnlyTags? = null
    private var byId: ById? = null
    private var byRatingDecreasing: ByRatingDecreasing? = null
    private var byCategory: ByCategory? = null
    private var byStatus: ByStatus? = null

    /**
     * Resolved once, when the converter is constructed, so the application's assembly must already
     * be available at that point.
     */
    internal val contextService = BaseApp.getApplication().assembly.getInstance(LearnProgramContextInteractorService::class.java)
    internal val stringProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)
    internal val errorDescProvider = BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java)
    internal val materialIconProvider = BaseApp.getApplication().assembly.getInstance(AdditionalIconProvider::class.java)
    internal val learningProgramHelper = BaseApp.getApplication().assembly.getInstance(LearningProgramHelper::class.java)
    internal val deadlineProvider= BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)

    /**
     * Clears all stored arguments, then stores each argument by its runtime type. Arguments of any
     * other type are ignored, and a later argument of the same type overwrites an earlier one. For
     * example, setArgs(aByCategory) followed by setArgs(aByTag) leaves byCategory null.
     */
    fun setArgs(vararg args: Any) {
        dropArgs()
        for (arg in args) {
            when (arg) {
                is ByTag -> {
                    byTag = arg
                }
                is ByQuery -> {
                    byQuery = arg
                }
                is ByCategory -> {
                    byCategory = arg
                }
                is OnlyTags -> {
                    onlyTags = arg
                }
                is ById -> {
                    byId = arg
                }
                is ByRatingDecreasing -> {
                    byRatingDecreasing = arg
                }
                is ByStatus -> {
                    byStatus = arg
                }
            }
        }
    }

    private fun dropArgs() {
        byTag = null
        byQuery = null
        onlyTags = null
        byId = null
        byRatingDecreasing = null
        byCategory = null
        byStatus = null
    }

    /**
     * A categoryId of -1 means no category filter. It is used when byCategory is null, and a
     * ByCategory holding -1 has the same effect. With categoryId 5, only programs whose
     * category.id is 5 are kept.
     */
    override fun convert(data: LearningProgramsDatabase): List<ComponentData> {
        val categoryId  = byCategory?.categoryId ?: -1
        return data.learningPrograms.filter {
            var isAdd = true
            if ( (categoryId  != -1 && it.category.id != categoryId)){
                isAdd = false
            }
             isAdd

        }.map { program ->
            ComponentData{
                +IdComponent(program.id)
                +ImageWideErrorResourceComponent(program.imageWide, errorDescProvider.programStubResource)
                +DescriptionComponent(program.name)


                if (program.isFavorite) {
                    +IsFavoriteComponent
                }

                // A required program gets both the required and the necessarily marker.
                if (program.isRequired) {
                    +IsRequiredComponent
                    +IsNecessarilyComponent
                }

                program.downloadable?.let {
                    // Writes into the program's own downloadable object before the loaded check
                    // runs. Its quality becomes the quality the context service reports as
                    // downloaded, and stays unchanged when that is null.
                    it.quality = getDownloadedQuality(it) ?: it.quality

                    if (isProgramDownloaded(it)) {
                        +IsOfflineComponent
                    }
                }
                val statistic = program.statistic
                // Collects statuses in order: NEW or ASSIGNED first, then CHECKED if the statistic
                // says so, then a progress status from whichever branch below runs. The list is
                // passed to StatusComponent at the end.
                val status = mutableListOf<StatusMaterial>();
                if (statistic?.isNew == true) {
                    +IsNewComponent
                    status.add(StatusMaterial.NEW)
                }else{
                    status.add(StatusMaterial.ASSIGNED)
                }
                if (statistic?.isChecked == true){
                    +IsCheckedComponent
                    status.add(StatusMaterial.CHECKED)
                }

                val isOffline = learningProgramHelper.hasOfflineMaterials(program)

                if(isOffline){
                    +HasMaterialsComponent
                }


                // Without a connection, status, progress and points are counted from the locally stored materials
                if (isOffline && !contextService.isOnline()) {
                    // In this branch the points come from ratingData and the counts from local
                    // materials, not from program.maxPoints or statistic.points.
                    val ratingData = learningProgramHelper.getRatingData(program)
                    val counts = learningProgramHelper.getMaterialsCount(program)
                    status.add(learningProgramHelper.getStatusByMaterialsCount(counts))
                    if (counts.checkedMaterials > 0){
                        status.add(StatusMaterial.CHECKED)
                    }

                    // When materials were counted, progress is successCount out of maxCount, shown
                    // only if something succeeded or the status list holds FAILURE. For example, 0
                    // of 4 with no FAILURE adds no progress. With maxCount 0 it falls back to the
                    // statistic percent out of 100, which is added even when that percent is 0.
                    if (counts.maxCount > 0){
                        if (counts.successCount > 0 || status.contains(StatusMaterial.FAILURE)){
                            +ProgressComponent(counts.successCount, counts.maxCount)
                        }

                    }else{
                        +ProgressComponent(statistic?.percent?.toFloat() ?: 0f, 100f)
                    }

                    // Points text is added only when the locally computed maximum is positive.
                    if (ratingData.maxPoints > 0){
                        +InfoComponent(stringProvider.getPointsFromPointsWithDividerText(ratingData.earnPoints, ratingData.maxPoints), materialIconProvider.getRatingIcon())
                    }
                }else{
                    // The server-side status is mapped through the helper; a null statistic passes
                    // a null status to it.
                    status.add(learningProgramHelper.getStatus(statistic?.status))
                    val percent = statistic?.percent ?: 0
                    // Progress is shown only for a positive percent; 40 becomes
                    // ProgressComponent(40f, 100f), while 0 adds nothing.
                    if (percent > 0){
                        +ProgressComponent(percent.toFloat(), 100f)

                    }
                    // Earned points default to 0 when there is no statistic, so a program with
                    // maxPoints 30 and no statistic shows 0 of 30.
                    if (0 < program.maxPoints && 0 < program.maxPoints) {
                        +InfoComponent(stringProvider.getPointsFromPointsWithDividerText(statistic?.points ?: 0, program.maxPoints), materialIconProvider.getRatingIcon())
                    }

                }
                // A positive deadline adds the raw deadline plus two provider components built
                // from the same deadline, notice time and end time. One is built with "badge" and
                // the other with the list color selector. The end time is 0 when there is no
                // statistic.
                if (program.deadlineForPassingAt>0){
                    +DeadlineTimeComponent(program.deadlineForPassingAt)
                    +deadlineProvider.getComponent(program.deadlineForPassingAt, program.deadlineForPassingNoticeForTime, statistic?.endTime ?: 0, "badge",)
                    +deadlineProvider.getComponent(program.deadlineForPassingAt, program.deadlineForPassingNoticeForTime, statistic?.endTime ?: 0, colorSelector = ListLPColorSelector())
                }


                if (program.isFeedbackAvaialable){
                    +FeedbackComponent(program.feedbackCount, program.feedbackAverageMark)
                    // With fewer than 5 marks, the text is replaced by the not-enough-marks string
                    // and the average is marked hidden. For example, 4 marks are hidden and 5
                    // marks show feedbackAverageMark.
                    val markText = if (program.feedbackCount < 5) stringProvider.getNotEnoughMarksText() else program.feedbackAverageMark.toString()
                    val visible = if (program.feedbackCount < 5) false else true
                    +AverageScoreComponent(markText, visible, statistic?.hasUserFeedback ?: false)
                }
                +ModuleComponent(program.moduleId, program.moduleName)
                +StatusComponent(status)
               +IsFeminitiveComponent
                +ItemComponent(program)
                +ShowFavoriteComponent
                +TagLPCComponent(program.tags)
                +CategoryLPComponent(program.category)
                +OrderComponent(program.order)
            }
        }
    }


    /**
     * Delegates to the context service. convert calls it before isProgramDownloaded, so the loaded
     * check sees the updated quality.
     */
    internal fun getDownloadedQuality(downloadable: QualityDownloadable): String? {
        return contextService.getDownloadedQuality(downloadable)
    }

    internal fun isProgramDownloaded(downloadable: Downloadable): Boolean {
        return contextService.isLoaded(downloadable)
    }
}
