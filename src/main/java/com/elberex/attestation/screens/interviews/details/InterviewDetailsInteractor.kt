/*
 * Backs an interview details screen by loading an interview with its statistics, favorite flag and
 * stored download record, and by managing the download of the interview's image content. Question
 * images and option image answers are gathered into a single AttestationDownloadable, and that
 * bundle drives the size and status queries. Start, pause, remove and progress calls go through a
 * DownloadManager, using the downloadable stored under the key ("interviews", id). Some
 * collaborators are injected through the constructor, while others are fetched from the
 * application assembly, and several of those are cached on first use. Favorite and is-new changes
 * are written locally before they are synchronized.
 */
package com.elberex.attestation.screens.interviews.details

import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable
import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic
import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.db.interviews.InterviewQuestion
import com.elberex.attestation.data.providers.interview.InterviewLevelProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ImageAnswerDownloadable
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.providers.MemoryService
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.attestationInterviewFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class InterviewDetailsInteractor @Inject constructor(private val interviewProvider: InterviewProvider, private val interviewStatisticProvider: InterviewStatisticProvider, private val interviewQuestionProvider: InterviewQuestionProvider, private val isNewProvider: IsNewEntityRepository, private val service: AttestationSynchronizationService) : Interactor() {
    /**
     * Resolved from the application assembly as soon as the interactor is constructed, unlike the
     * lazily cached collaborators below.
     */
    private val favoritesService: FavoritesService = BaseApp.getApplication().getAssembly().getInstance(FavoritesService::class.java)
    private val levelsProvider: InterviewLevelProvider = BaseApp.getApplication().getAssembly().getInstance(InterviewLevelProvider::class.java)
    /**
     * The getter returns the cached backing field, or on the first read fetches the instance from
     * the assembly and stores it, so later reads reuse the same object.
     */
    private var downloadsProvider: DownloadsProvider? = null
        get() = (field
                ?: BaseApp.getApplication().getAssembly().getInstance(DownloadsProvider::class.java).also { field = it })
    /**
     * Same lazy caching as downloadsProvider; every download operation in this class goes through
     * this manager.
     */
    private var downloadManager: DownloadManager? = null
        get() = (field
                ?: BaseApp.getApplication().getAssembly().getInstance(DownloadManager::class.java).also { field = it })
    /**
     * Lazily cached like the fields above; only hasFreeSpace reads it.
     */
    private var memoryManagerService: MemoryService? = null
        get() = (field
                ?: BaseApp.getApplication().getAssembly().getInstance(MemoryService::class.java).also { field = it })

    /**
     * Lazily cached; only isOnline reads it.
     */
    private var networkStateProvider: NetworkStateProvider? = null
        get() = (field
                ?: BaseApp.getApplication().getAssembly().getInstance(NetworkStateProvider::class.java).also { field = it })

    /**
     * Reads the connection state anew on every access rather than storing it.
     */
    val isOnline: Boolean
        get() = networkStateProvider!!.isConnected

    fun getInterviewStatistic(interviewId: Int): InterviewStatistic {
        return interviewStatisticProvider.getObject(interviewId)
    }

    /**
     * Enriches the stored interview in place, attaching its download record and favorite flag
     * before returning it to the caller.
     */
    fun getInterview(interviewId: Int): Interview {
        val interview: Interview = interviewProvider.getObject(interviewId)
        interview.download = downloadsProvider!!.getObject(EntityKey("interviews", interviewId))
        val isFavorite = favoritesService.isFavorite(interviewId, "interview")
        interview.isFavorite = isFavorite
        return interview
    }

    /**
     * Stops at the first question that has either a non-empty origin image URL or an option with
     * an image answer. For three questions where only the second has an image answer, it returns
     * true without looking at the third. A null or empty list gives false.
     */
    fun hasTestContent(interviewId: Int): Boolean {
        val interviewQuestions: List<InterviewQuestion>? = interviewQuestionProvider.getQuestionsByInterviewID(interviewId)
        if (interviewQuestions == null) {
            return false
        }
        for (question in interviewQuestions) {
            if (hasQuestionImageUrl(question)) {
                return true
            } else if (hasImagesAnswers(question)) {
                return true
            }
        }
        return false
    }

    /**
     * Builds the full content bundle on each call; a null bundle is passed on to the manager as it
     * is.
     */
    fun getContentDownloadStatus(interviewId: Int): String {
        return getContentDownloadStatus(getContentDownloadable(interviewId))
    }

    fun getContentSize(interviewId: Int): Long {
        val downloadable: AttestationDownloadable? = getContentDownloadable(interviewId)

        // When no question carries an image, getContentDownloadable returns null and the size is
        // 0.
        return downloadable?.size ?: return 0
    }

    // Check free space available
    fun hasFreeSpace(diff: Long): Boolean {
        // Only the first element of the storage pair is compared, and the comparison is strict:
        // with a first value of 500 and a diff of 500, the result is false.
        val availableSpace: Pair<Long, Long> = memoryManagerService!!.getStorageInfo()
        return availableSpace.first > diff
    }

    private fun getContentDownloadStatus(downloadable: AttestationDownloadable?): String {
        return downloadManager!!.getRealStatus(downloadable)
    }

    private fun hasQuestionImageUrl(question: InterviewQuestion): Boolean {
        // A null origin, a null URL or an empty URL string all count as having no image.
        val url = question.image.origin
        return !url?.url.isNullOrEmpty()
    }

    private fun hasImagesAnswers(question: InterviewQuestion): Boolean {
        for (option in question.options) {
            if (option.imageAnswer != null) {
                return true
            }
        }
        return false
    }


    /**
     * The interview and its is-new mark are written locally first, and then the synchronization
     * service runs with a listener that ignores updates.
     */
    suspend fun syncIsNewChange(moduleId: Int, item: Interview) {
        interviewProvider.addObject(item)
        isNewProvider.addIsNew(moduleId, item.id, "interviews")
        service.sync(EmptyUpdateListener())
    }

    /**
     * Returns without doing anything when no downloadable is stored for the interview.
     */
    fun removeDownloading(interviewId: Int) {
        val downloadable: Downloadable = downloadsProvider!!.getObject(EntityKey("interviews", interviewId)).downloadable ?: return
        downloadManager!!.remove(interviewId, "interviews", downloadable)
    }

    fun download(interviewId: Int) {
        // Does nothing when no downloadable is stored for the interview; otherwise the stored
        // downloadable is handed to the manager.
        val downloadable: Downloadable = downloadsProvider!!.getObject(EntityKey("interviews", interviewId)).downloadable ?: return
        downloadManager!!.download(downloadable)
    }

    /**
     * Combines the manager's integer progress, converted to a Float (42 becomes 42.0f), with its
     * status string for the given downloadable.
     */
    fun updateDownloadableState(downloadable: Downloadable): Pair<Float, String?> {
        val progress = getProgress(downloadable).toFloat()
        val status: String? = getStatus(downloadable)
        return Pair(progress, status)
    }

    private fun getStatus(downloadable: Downloadable): String {
        return this.downloadManager!!.getRealStatus(downloadable)
    }

    private fun getProgress(downloadable: Downloadable): Int {
        return this.downloadManager!!.getActualProgress(downloadable)
    }

    /**
     * Returns the manager's last downloadable; isEmptyQueue treats a null value here as an empty
     * queue.
     */
    val currentDownloadable: Downloadable?
        get() = this.downloadManager!!.getLastDownloadable()

    /**
     * Uses the same lookup and early return as download, but calls the manager's
     * downloadImmediately.
     */
    fun downloadImmediately(interviewId: Int) {
        val downloadable: Downloadable = downloadsProvider!!.getObject(EntityKey("interviews", interviewId)).downloadable
                ?: return
        downloadManager!!.downloadImmediately(downloadable)
    }

    fun pauseDownloading(interviewId: Int) {
        val downloadable: Downloadable = downloadsProvider!!.getObject(EntityKey("interviews", interviewId)).downloadable
                ?: return
        // Pausing is keyed by the stored downloadable's own id and type, not by the interviewId
        // argument.
        downloadManager!!.pause(downloadable.id, downloadable.type)
    }

    /**
     * Returns 0 when no downloadable is stored for the interview.
     */
    fun getActualProgress(interviewId: Int): Int {
        val downloadable: Downloadable = downloadsProvider!!.getObject(EntityKey("interviews", interviewId)).downloadable
                ?: return 0
        return downloadManager!!.getActualProgress(downloadable)
    }

    fun registerProgressListener(progressListener: ProgressListener) {
        downloadManager!!.registerProgressListener(progressListener)
    }

    fun unregisterProgressListener(progressListener: ProgressListener) {
        downloadManager!!.unregisterProgressListener(progressListener)
    }

    fun isEmptyQueue(): Boolean {
        return downloadManager!!.getLastDownloadable() == null
    }

    /**
     * Gathers every question image with a non-empty URL and every option image answer, wrapping
     * each answer in an ImageAnswerDownloadable. Two questions, the first with an image and two
     * image answers and the second with one image answer, give four parts. The bundle uses id -1,
     * type "interviews" and the interview's name.
     */
    fun getContentDownloadable(interviewId: Int): AttestationDownloadable? {
        val downloadables: MutableList<Downloadable> = ArrayList()
        val questions: List<InterviewQuestion>? = interviewQuestionProvider.getQuestionsByInterviewID(interviewId)
        if (questions != null) {
            for (question in questions) {
                if (hasQuestionImageUrl(question)) {
                    downloadables.add(question.image)
                    question.image.size
                }
                for (option in question.options) {
                    if (option.imageAnswer != null) {
                        val imageDownloadable = ImageAnswerDownloadable(option.imageAnswer)
                        downloadables.add(imageDownloadable)
                        imageDownloadable.size
                    }
                }
            }
        }
        // A null result means there is nothing to download, and callers treat it as a size of 0.
        return if (downloadables.isEmpty()) null else AttestationDownloadable(-1, interviewId, "interviews", interviewProvider.getObject(interviewId).name, downloadables)
    }

    /**
     * Returns without changing anything if either the interview or its level cannot be found.
     * Otherwise it records the favorite with the interview's name and the level's id and name.
     */
    suspend fun setFavorite(id: Int, isFavorite: Boolean) {
        val interview = interviewProvider.getObject(id) ?: return
        val level = levelsProvider.getObject(interview.levelId) ?: return
        this.favoritesService.updateFavorite(
                attestationInterviewFavorite(
                        id,
                        interview.name,
                        level.id,
                        level.name,
                        isFavorite
                )
        )
    }
}
