/*
 * Supplies the test details screen with data and download control for one test, identified by id.
 * Tests, statistics and question lists come from their providers, and a loaded test gets its
 * download record and favorite flag attached. Download operations look up the stored record for
 * the ("tests", id) key and pass its downloadable to the DownloadManager; they do nothing when the
 * record has none. Content size comes from gathering every question image and image answer into
 * one AttestationDownloadable. Favorites and is-new flags are written through their services.
 */
package com.elberex.attestation.screens.tests.details

import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test.TestQuestionProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ImageAnswerDownloadable
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.providers.MemoryService
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.attestationTestFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import com.elberex.finaltest.data.common.OptionImpl
import com.elberex.finaltest.data.common.QuestionCommon
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class TestDetailsInteractor @Inject constructor(
    private val testsProvider: TestProvider,
    private val testQuestionProvider: TestQuestionProvider,
    private val testStatisticProvider: TestStatisticProvider,
    private val isNewProvider: IsNewEntityRepository,
    private val service: AttestationSynchronizationService
) : Interactor() {

    /**
     * Resolved from the application assembly when the interactor is built, unlike the lazy
     * services below, which are resolved on first use.
     */
    private val favoritesService: FavoritesService =
        BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)

    private val levelsProvider: TestLevelProvider =
        BaseApp.getApplication().assembly.getInstance(TestLevelProvider::class.java)

    private val downloadProvider: DownloadsProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(
            DownloadsProvider::class.java
        )
    }
    private val downloadManager: DownloadManager by lazy {
        BaseApp.getApplication().assembly.getInstance(
            DownloadManager::class.java
        )
    }
    private val memoryService: MemoryService by lazy {
        BaseApp.getApplication().assembly.getInstance(
            MemoryService::class.java
        )
    }
    private val networkStateProvider: NetworkStateProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(
            NetworkStateProvider::class.java
        )
    }

    fun getTestStatistic(id: Int): TestStatistic {
        return testStatisticProvider.getObject(id)
    }

    fun getTest(id: Int): Test {
        val test = testsProvider.getObject(id)
        // The download record and favorite flag are set on the returned Test object before it is
        // handed back, so callers see them without separate lookups.
        test.download = downloadProvider.getObject(EntityKey("tests", id))
        test.isFavorite = favoritesService.isFavorite(id, "test")
        return test
    }

    fun hasTestContent(id: Int): Boolean {
        // True when any question has a non-empty question image URL or an OptionImpl option with
        // an image answer; a null question list gives false.
        return testQuestionProvider.getQuestionsByTestID(id)?.any {
            it.hasQuestionImageUrl() || it.hasImagesAnswers()
        } ?: false
    }

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }

    fun removeDownloading(id: Int) {
        downloadProvider.getObject(EntityKey("tests", id)).downloadable?.let {
            downloadManager.remove(id, "tests", it)
        }
    }

    fun getCurrentDownloadable(): Downloadable? {
        // The most recent downloadable held by the DownloadManager, or null when there is none.
        return downloadManager.lastDownloadable
    }

    fun download(id: Int) {
        downloadProvider.getObject(EntityKey("tests", id)).downloadable?.let {
            downloadManager.download(it)
        }
    }

    fun getContentSize(id: Int): Long {
        // A test with no image content gives a null downloadable, so the size is 0.
        return getContentDownloadable(id)?.size ?: 0
    }

    fun hasFreeSpace(size: Long): Boolean {
        // The comparison is strict, so when the first value of the storage info equals size the
        // result is false.
        return memoryService.getStorageInfo().first > size
    }

    fun getContentDownloadStatus(id: Int): String {
        return getContentDownloadStatus(getContentDownloadable(id))
    }

    fun pauseDownloading(id: Int) {
        downloadProvider.getObject(EntityKey("tests", id)).downloadable?.let {
            downloadManager.pause(it.id, it.type)
        }
    }

    fun updateDownloadableState(downloadable: Downloadable): Pair<Float, String> {
        val progress = getProgress(downloadable)
        val status = getStatus(downloadable)
        // The integer progress from the DownloadManager is converted to Float and paired with the
        // real status string.
        return progress.toFloat() to status
    }

    fun getActualProgress(id: Int): Int {
        // Returns 0 when the stored record has no downloadable.
        return downloadProvider.getObject(EntityKey("tests", id)).downloadable?.let {
            downloadManager.getActualProgress(it)
        } ?: 0
    }

    fun downloadImmediately(id: Int) {
        downloadProvider.getObject(EntityKey("tests", id)).downloadable?.let {
            downloadManager.downloadImmediately(it)
        }
    }

    fun registerProgressListener(progressListener: ProgressListener) {
        downloadManager.registerProgressListener(progressListener)
    }

    fun unregisterProgressListener(progressListener: ProgressListener) {
        downloadManager.unregisterProgressListener(progressListener)
    }

    fun isEmptyQueue(): Boolean {
        // Reads the same lastDownloadable as getCurrentDownloadable, so the queue counts as empty
        // exactly when that returns null.
        return downloadManager.lastDownloadable == null
    }

    fun sync() {
        service.sync(EmptyUpdateListener())
    }

    suspend fun syncIsNewChange(moduleId: Int, test: Test) {
        // The is-new mark is stored for the module first, and then the test is saved again; both
        // calls suspend in that order.
        isNewProvider.addIsNew(moduleId, test.id, "tests")
        testsProvider.addObject(test)
    }

    suspend fun syncIsChecked(moduleId: Int, test: Test) {
        isNewProvider.addIsChecked(moduleId, test.id, "tests")
        testsProvider.addObject(test)
    }

    private fun getStatus(downloadable: Downloadable): String {
        return downloadManager.getRealStatus(downloadable)
    }

    private fun getProgress(downloadable: Downloadable): Int {
        return downloadManager.getActualProgress(downloadable)
    }

    private fun getContentDownloadStatus(downloadable: AttestationDownloadable?): String {
        return downloadManager.getRealStatus(downloadable)
    }

    private fun QuestionCommon.hasQuestionImageUrl(): Boolean {
        return !image?.origin?.url.isNullOrEmpty()
    }

    private fun QuestionCommon.hasImagesAnswers(): Boolean {
        return options?.any {
            it is OptionImpl && it.imageAnswer != null
        } ?: false
    }

    fun getContentDownloadable(id: Int): AttestationDownloadable? {
        // Collects one entry for each question image with a non-empty URL and one
        // ImageAnswerDownloadable for each option with a non-null image answer. For example, a
        // test with two picture questions and three image answers gives five entries.
        val downloadables: ArrayList<Downloadable> = ArrayList<Downloadable>()
        testQuestionProvider.getQuestionsByTestID(id)?.forEach {
            if (it.hasQuestionImageUrl()) {
                downloadables.add(it.image)
                it.image.size
            }

            it.options?.forEach { option ->
                if (option.imageAnswer != null) {
                    val downloadable = ImageAnswerDownloadable(option.imageAnswer)
                    downloadables.add(downloadable)
                    downloadable.size
                }
            }
        }

        // An empty collection yields null rather than an empty bundle, and getContentSize and the
        // status lookup receive that null as is.
        return if (downloadables.isEmpty()) {
            null
        } else {
            AttestationDownloadable(
                -1,
                id,
                "tests",
                testsProvider.getObject(id).name,
                downloadables
            )
        }
    }

    suspend fun setFavorite(id: Int, favorite: Boolean) {
        // A missing test or level makes the call return without touching favorites.
        val test = testsProvider.getObject(id) ?: return
        val level = levelsProvider.getObject(test.levelId) ?: return
        favoritesService.updateFavorite(
            attestationTestFavorite(
                id,
                test.name,
                level.id,
                level.name,
                favorite
            )
        )
    }
}
