/*
 * Backs the learning program details screen. It loads one program through a lazily built compound
 * repository, clears its "new" flag and hands it to an EmitListener as ComponentData. It controls
 * that program's downloads through the download manager and saves offline view statistics for
 * link, document, PDF, HTML and SCORM materials into the compound provider. It also updates
 * favorites and prepares files for other apps. Most collaborators are fetched from the application
 * assembly when the interactor is built, and a few are fetched lazily on first use.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.downloadable.DownloadStatus
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.getModuleConfiguration
import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.beans.Download
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.providers.MemoryService
import com.elberex.core.providers.ScormStatusProvider
import com.elberex.core.screens.pdf.FileContextInteractor
import com.elberex.core.screens.pdf.PdfInteractor
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.MaterialDoesNotExistsException
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.learningProgramFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutine
import com.elberex.downloadable.Downloadable
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.data.LearningItemId
import com.elberex.learningprograms.data.api.response.MaterialScormStatisticDto
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.MaterialScormStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.data.model.LearningItemNextNodeModel
import com.elberex.learningprograms.data.repository.LearningItemsRepository
import com.elberex.learningprograms.deeplinks.LearningItemsFormatter
import com.elberex.learningprograms.services.LearningProgramsApiService
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.learningprograms.services.repo.LearningProgramHeaderMapper
import com.elberex.learningprograms.services.repo.LearningProgramProgressMapper
import com.elberex.learningprograms.services.repo.LearningProgramRatingMapper
import com.elberex.learningprograms.services.repo.LearningProgramSectionMaterialMapper
import com.elberex.learningprograms.services.repo.LearningProgramsDataRepository
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.screens.types.base.interactor.Interactor
import java.io.File
import javax.inject.Inject

/**
 * The repository of learning items is injected, and every other collaborator comes from the
 * application assembly, so that assembly must be ready before this class is built.
 */
class LearningProgramDetailsInteractor @Inject constructor(val learningItemsRepository: LearningItemsRepository) : Interactor() {

    /**
     * Holds mutable section and running counters that both start at 0, plus a numbering option
     * that defaults to "none".
     */
    class NumberingState(
            var sectionIndex: Int = 0,
            var throughIndex: Int = 0,
            val numberingOption: String = "none"
    ) {

        /**
         * Starts both counters at zero and takes only the numbering option.
         */
        constructor(numberingOption: String) : this(0, 0, numberingOption)

    }

    /**
     * String keys that name the header, progress, rating and sections components.
     */
    companion object {
        const val HEADER_COMPONENT = "header_component"
        const val PROGRESS_COMPONENT = "progress_component"
        const val RATING_COMPONENT = "rating_component"
        const val SECTIONS_COMPONENT = "sections_component"
    }

    /**
     * Created by a closure that receives this interactor, on the first call to getLearningProgram
     * or cancel.
     */
    internal val compoundRepository: LearningProgramCompoundRepository by lazy(LearningProgramDetailsInteractorSpecialInlinedGetRepositoryClosure(this))

    /**
     * These are resolved eagerly in the constructor, one assembly lookup each.
     */
    private val userStorage: UserStorage = BaseApp.application.assembly.getInstance(UserStorage::class.java)
    private val scormStatusProvider: ScormStatusProvider = BaseApp.application.assembly.getInstance(ScormStatusProvider::class.java)
    private val learningProgramsCompoundProvider: LearningProgramsCompoundProvider = BaseApp.application.assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val keyValueStore: KeyValueStore = BaseApp.application.assembly.getInstance(KeyValueStore::class.java)
    private val api: LearningProgramsApiService = BaseApp.application.assembly.getInstance(LearningProgramsApiService::class.java)
    internal val learningProgramHeaderMapper: LearningProgramHeaderMapper = BaseApp.application.assembly.getInstance(LearningProgramHeaderMapper::class.java)
    internal val learningProgramSectionMaterialMapper: LearningProgramSectionMaterialMapper = BaseApp.application.assembly.getInstance(LearningProgramSectionMaterialMapper::class.java)
    internal val learningProgramProgressMapper: LearningProgramProgressMapper = BaseApp.application.assembly.getInstance(LearningProgramProgressMapper::class.java)
    internal val learningProgramRatingMapper: LearningProgramRatingMapper = BaseApp.application.assembly.getInstance(LearningProgramRatingMapper::class.java)
    private val favoritesService: FavoritesService = BaseApp.application.assembly.getInstance(FavoritesService::class.java)
    /**
     * The lazy ones below are resolved only when first read, so an interactor that never uses them
     * never looks them up.
     */
    private val networkStateProvider: NetworkStateProvider by lazy(LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure)
    private val memoryService: MemoryService by lazy(LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure2)
    private val learningItemsFormatter: LearningItemsFormatter by lazy(LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure3)
    private val deadlineProvider: DeadlineProvider by lazy(LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure4)
    private val customSettingsProvider: ProgramMaterialTestSettingsProvider by lazy(LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure5)
    private val eventBus: AppEventBus = BaseApp.application.assembly.getInstance(AppEventBus::class.java)
    private val downloadManager: DownloadManager by lazy(LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure6)
    private val fileInteractor: PdfInteractor = BaseApp.application.assembly.getInstance(PdfInteractor::class.java)
    private val fileContextInteractor: FileContextInteractor = BaseApp.application.assembly.getInstance(FileContextInteractor::class.java)
    private val fileDownloadStateProvider = BaseApp.application.assembly.getInstance(FileDownloadStateProvider::class.java)

    /**
     * The loaded program. It is null until assigned, so any code that reads it must handle null.
     */
    internal var programData: LearningProgram? = null

    fun getUserId(): Int = userStorage.user.id

    /**
     * The status as the details screen names it: "none", "in_queue", "downloading", "paused" or
     * "download" (downloaded).
     */
    fun getDownloadStatus(downloadable: Downloadable?): String = when (downloadManager.getStatus(downloadable)) {
        // A status not matched by the four branches below falls through to "none".
        DownloadStatus.IN_QUEUE -> "in_queue"
        DownloadStatus.DOWNLOADING -> "downloading"
        DownloadStatus.PAUSED -> "paused"
        DownloadStatus.DOWNLOADED -> "download"
        else -> "none"
    }

    /**
     * A null downloadable is ignored, so nothing is paused.
     */
    fun pauseDownload(downloadable: Downloadable?) {
        if (downloadable != null) {
            downloadManager.pause(downloadable.id, downloadable.type)
        }
    }

    /**
     * The id and type come from the caller, not from the downloadable, and nothing happens when
     * the downloadable is null.
     */
    fun removeLearnProgram(id: Int, type: String, downloadable: Downloadable?) {
        if (downloadable != null) {
            downloadManager.remove(id, type, downloadable)
        }
    }

    fun isOnline() = networkStateProvider.isConnected

    /**
     * The comparison is strict. If the first value of the storage info equals the size, for
     * example 500 and 500, the result is false.
     */
    fun hasFreeSpace(size: Long) = memoryService.getStorageInfo().first > size

    fun downloadLearningProgram(downloadable: Downloadable?) {
        // Only a QualityDownloadable is downloaded. A null or any other Downloadable returns
        // without doing anything.
        val quality = downloadable as? QualityDownloadable ?: return
        downloadManager.download(quality)
    }

    /**
     * Builds the program's deeplink so that a finished download opens this program, with parentId
     * as the track and the home screen skipped. If the downloadable is not a QualityDownloadable,
     * or the formatter returns null, the stored deeplink is left unchanged.
     */
    fun setDownloadDeeplink(downloadable: Downloadable?, parentId: Int?) {
        val quality = downloadable as? QualityDownloadable ?: return

        val arg = LearningItemsFormatter.Arguments(
                moduleId = quality.moduleId,
                trackId = parentId,
                programId = quality.id,
                isSkipHomeScreen = true
        )

        learningItemsFormatter.format(arg)?.let {
            downloadManager.updateDeeplink(downloadable, it)
        }
    }

    /**
     * The presenter receives progress callbacks until unregisterDownloadProgressListener is called
     * with the same instance.
     */
    fun registerDownloadProgressListener(listener: LearningProgramDetailsPresenter) {
        downloadManager.registerProgressListener(listener)
    }

    fun unregisterDownloadProgressListener(listener: LearningProgramDetailsPresenter) {
        downloadManager.unregisterProgressListener(listener)
    }

    fun getActualProgress(downloadable: Downloadable) = downloadManager.getActualProgress(downloadable)

    suspend fun getDownloadsInQueue(): List<Download> = downloadManager.getDownoadsInQueue()

    /**
     * Records a link as completed at 100 percent, with the start time in seconds and no points. It
     * then starts a coroutine that runs a closure bound to this interactor.
     */
    fun addUrlViewStatistic(id: Int) {
        learningProgramsCompoundProvider.addMaterialStatistic(
                ProgramMaterialOfflineStatistic().apply {
                    this.id = id
                    type = "link"
                    startTime = SystemExt.currentTimeSeconds()
                    percent = 100
                    status = "completed"
                }
        )
        runCoroutine<Unit> {
            execute(LearningProgramDetailsInteractorAddUrlViewStatisticClosure2x1(this@LearningProgramDetailsInteractor))
        }
    }

    /**
     * Saved like the link statistic, but it also carries the points the caller passes in.
     */
    fun addDocumentViewStatistic(id: Int, points: Int) {
        learningProgramsCompoundProvider.addMaterialStatistic(
                ProgramMaterialOfflineStatistic().apply {
                    this.id = id
                    type = "document"
                    startTime = SystemExt.currentTimeSeconds()
                    percent = 100
                    status = "completed"
                    this.points = points
                }
        )
    }

    /**
     * Same shape as the document statistic, with type "pdf".
     */
    fun addPdfViewStatistic(id: Int, points: Int) {
        learningProgramsCompoundProvider.addMaterialStatistic(
                ProgramMaterialOfflineStatistic().apply {
                    this.id = id
                    type = "pdf"
                    startTime = SystemExt.currentTimeSeconds()
                    percent = 100
                    status = "completed"
                    this.points = points
                }
        )
    }

    /**
     * When offline it returns an empty list and makes no API call. When online, whatever the API
     * call throws reaches the caller.
     */
    suspend fun getScormDataList(ids: List<Int>): List<MaterialScormStatisticDto> {
        var result: List<MaterialScormStatisticDto> = emptyList()
        if (isOnline()) {
            result = api.getScormStatisticByMaterialIds(ids).success.items
        }
        return result
    }

    /**
     * Merges a new SCORM attempt into the material's statistic. If the material and its statistic
     * both exist, it copies that statistic. Otherwise it starts a new "scorm" record at 100
     * percent. In both cases it stamps the end time in whole seconds, so 5,999 ms becomes 5.
     */
    fun addScormStatistic(id: Int, scormData: String) {
        val material = learningProgramsCompoundProvider.getMaterialByIds(id).firstOrNull()
        val statistic = material?.statistic
        val offlineStatistic = if (material != null && statistic != null) {
            ProgramMaterialOfflineStatistic(statistic).apply {
                endTime = System.currentTimeMillis() / 1000
            }
        } else {
            ProgramMaterialOfflineStatistic().apply {
                this.id = id
                type = "scorm"
                endTime = System.currentTimeMillis() / 1000
                percent = 100
            }
        }

        // This runs only when a data field can be taken from scormData. Otherwise the statistic is
        // saved with only its end time refreshed.
        scormStatusProvider.getDataField(scormData)?.let { newData ->
            val oldScormData = scormStatusProvider.getScormData(offlineStatistic.data ?: "")
            val newScormData = scormStatusProvider.getScormData(newData)
            // The stored data keeps whichever of the old and new results getBest picks.
            // lastScormAttempt always holds the raw new attempt, even when the old result is kept.
            offlineStatistic.data = scormStatusProvider.getBest(oldScormData, newScormData).plainJson
            offlineStatistic.lastScormAttempt = newData
            // SCORM lesson status mapped to material status; a completed material is never downgraded
            val status = when (newScormData.status) {
                "incomplete" -> "in_progress"
                "completed" -> "completed"
                else -> "appointed"
            }
            if (offlineStatistic.status != "completed") {
                offlineStatistic.status = status
            }

            // Points are written only when the new attempt counts as completed, and they come from
            // the material's scores in the provider.
            val isCompleted = scormStatusProvider.isCompleted(newData)
            if (isCompleted) {
                offlineStatistic.points = learningProgramsCompoundProvider.getMaterialScores(id)
            }
        }

        // The raw attempt is saved as its own SCORM record, or an empty string if no attempt was
        // parsed, before the material statistic is saved. The two records share the statistic's
        // id, end time and update time.
        learningProgramsCompoundProvider.addScormStatistic(
                MaterialScormStatistic().apply {
                    this.id = offlineStatistic.id
                    this.data = offlineStatistic.lastScormAttempt ?: ""
                    endTime = offlineStatistic.endTime
                    updatedAt = offlineStatistic.updatedAt
                }
        )
        learningProgramsCompoundProvider.addMaterialStatistic(offlineStatistic)
    }

    /**
     * Same shape as the link statistic, with type "html" and no follow-up coroutine.
     */
    fun addHtmlViewStatistic(id: Int) {
        learningProgramsCompoundProvider.addMaterialStatistic(
                ProgramMaterialOfflineStatistic().apply {
                    this.id = id
                    type = "html"
                    startTime = SystemExt.currentTimeSeconds()
                    percent = 100
                    status = "completed"
                }
        )
    }

    /**
     * Returns null when no material has this id. Otherwise it changes the returned material in
     * place, so that its customSettings are the provider settings merged with the material's own.
     */
    fun getMaterial(materialId: Int): LearningProgramMaterial? {
        val material = learningProgramsCompoundProvider.getMaterialByIds(materialId).firstOrNull()
        val configuration = customSettingsProvider.settings
        if (material != null) {
            material.customSettings = configuration.merge(material.customSettings)
        }
        return material
    }

    fun hasOfflineStatistic() = learningProgramsCompoundProvider.hasChangedStatistic()

    fun getStatistic(materialId: Int): LearningProgramMaterialStatistic? = learningProgramsCompoundProvider.getStatistic(materialId)

    fun downloadImmediately(downloadable: Downloadable) {
        downloadManager.downloadImmediately(downloadable)
    }

    /**
     * The material's checked flag is cleared within the current module configuration's id.
     */
    suspend fun dropChecked(id: Int) {
        learningProgramsCompoundProvider.clearMaterialIsChecked(getModuleConfiguration().id, id)
    }

    /**
     * Returns without changes if the program is not stored locally. A trajectory is looked up only
     * when parentId is given, and if none is found its content type and name are passed as null.
     * The value sets the favorite state.
     */
    suspend fun setIsFavorite(id: Int, parentId: Int?, value: Boolean) {
        val learningPrograms = learningProgramsCompoundProvider.getLearningProgramsByIds(id).firstOrNull() ?: return
        val trajectory = parentId?.let { learningItemsRepository.getItem(screen.module.id, LearningItemId.get("trajectory", it)) }
        favoritesService.updateFavorite(
                learningProgramFavorite(
                        id,
                        learningPrograms.name,
                        learningPrograms.moduleId,
                        learningPrograms.moduleName,
                        learningPrograms.imageWide,
                        learningPrograms.category.id,
                        learningPrograms.category.name,
                        learningPrograms.deadlineForPassingAt,
                        learningPrograms.deadlineForPassingNoticeForTime,
                        parentId,
                        trajectory?.contentType,
                        trajectory?.name,
                        value
                )
        )
    }

    /**
     * Uses the locally downloaded file if it exists. Otherwise it blocks the calling thread on
     * blockingGet until the file comes from storage or a download. The copy goes to the cache
     * under the file's name with slashes replaced, so "a/b.pdf" becomes "a_b.pdf", and a null name
     * becomes an empty string.
     */
    fun getFileForExternalApp(apiFile: ApiFile): File {
        var localFile = File(fileDownloadStateProvider.getLocalFile(apiFile))
        if (!localFile.exists()) {
            localFile = fileContextInteractor.getFileFromStorageOrDownload(apiFile).blockingGet()
        }
        return fileContextInteractor.copyFileToCache(localFile, apiFile.name?.replace("/", "_") ?: "")
    }

    suspend fun getNextNode(moduleId: Int, parentId: Int): LearningItemNextNodeModel = learningItemsRepository.getNextNode(moduleId, parentId)

    /**
     * Writes true under the "is_first_video" key.
     */
    fun clearFirstVideoWatched() =
            keyValueStore.setBoolean("is_first_video", true)

    /**
     * Cancels the compound repository's work. Calling this first also creates that repository.
     */
    fun cancel() {
        compoundRepository.cancel()
    }

    /**
     * Asks the compound repository for one program by id, together with SCORM statistics. Only the
     * first program in the result is used. Its "new" flag is cleared in the provider before its
     * downloadable is recalculated and it is registered with the items repository, and then the
     * listener gets ComponentData built from it, along with the data source. An empty result is
     * reported as MaterialDoesNotExistsException. Errors and completion reach the listener through
     * closures that hold it.
     */
    fun getLearningProgram(id: Int, listener: EmitListener<ComponentData>) {
        compoundRepository.getData(
                EmitBuilder<LearningProgramsDatabase>()
                        .onSuccess { learningComponent, source ->
                            val learningPrograms = learningComponent.learningPrograms.firstOrNull()
                            if (learningPrograms != null) {
                                if (learningPrograms.statistic?.isNew == true) {
                                    learningProgramsCompoundProvider.clearIsNew(getModuleConfiguration().id, id)
                                }
                                learningPrograms.recalculateDownloadable()
                                learningItemsRepository.addProgram(learningPrograms.moduleId, learningPrograms.id)

                                listener.onSuccess(
                                        ComponentData(LearningProgramDetailsInteractorGetLearningProgramClosure1x1x1(this@LearningProgramDetailsInteractor, learningPrograms)),
                                        source
                                )
                            } else {
                                listener.onError(MaterialDoesNotExistsException(id))
                            }
                        }
                        .onError(LearningProgramDetailsInteractorGetLearningProgramClosure2(listener))
                        .onCompleted(LearningProgramDetailsInteractorGetLearningProgramClosure3(listener))
                        .build(),
                arrayOf(
                        LearningProgramsDataRepository.ID(id),
                        LearningProgramsDataRepository.WithScormStatistic
                )
        )
    }

    /**
     * Merges the provider settings into every material of every section. Null sections or null
     * material lists are skipped, and the materials are changed in place.
     */
    internal fun applyCustomSettings(learningPrograms: LearningProgram) {
        val configuration = customSettingsProvider.settings
        learningPrograms.sections?.flatMap { it.materials ?: emptyList() }?.forEach {
            it.customSettings = configuration.merge(it.customSettings)
        }
    }

    /**
     * The deadline status string is passed straight to the deadline provider, which turns it into
     * a material status.
     */
    fun getMaterialStatusByDeadlineStatus(status: String): StatusMaterial {
        return deadlineProvider.convertDeadlineStatus(status)
    }
}
