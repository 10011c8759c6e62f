/*
 * Pushes locally collected statistics and pending changes from several feature modules to the
 * server, and tells listeners whether anything is still waiting to be sent. A sync runs each
 * module's step in turn on the IO dispatcher, records the combined result in internalIsUpdated,
 * and then reports to the listener passed to sync. refreshUpdateState recomputes the pending-data
 * flag off the main thread and returns to Main to deliver it. Network changes re-run that refresh.
 * Coroutines are children of one job on the Main dispatcher, so inProgress and listener callbacks
 * are handled on the main thread.
 */
package com.elberex.services

import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.services.favorites.network.FavoritesSendRepository
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.repo.InfoStatisticSendRepository
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.message_chat.service.BlockingMessageSynchronizationService

import javax.inject.Inject

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

class FullSynchronizationService @Inject constructor(
        private val attestation: AttestationSynchronizationService,
        private val info: InfoStatisticSendRepository,
        private val competencies: CompetenciesSynchronizationService,
        private val blockingMessage: BlockingMessageSynchronizationService,
        private val interviewStatisticProvider: InterviewStatisticProvider,
        private val testStatisticProvider: TestStatisticProvider,
        private val competenciesTestStatisticProvider: CompetenciesTestStatisticProvider,
        private val learningProgramsCompoundProvider: LearningProgramsCompoundProvider,
        private val infoCompoundProvider: InfoCompoundProvider,
        private val networkStateProvider: NetworkStateProvider,
        private val moduleAvailabilityProvider: ModuleAvailabilityProvider,
        private val isNewEntityRepository: IsNewEntityRepository
) : CoroutineScope, FullSyncService, NetworkStateListener {

    /**
     * Guards sync against overlapping runs. It is set and cleared inside sync's coroutine on Main,
     * and a second sync call while it is true is dropped without any listener callback.
     */
    private var inProgress = false

    /**
     * Stays null until the first refresh or sync writes it. After that it holds the last
     * pending-data check or sync outcome, and a failed sync or an exception sets it to false.
     */
    internal var internalIsUpdated: Boolean? = null

    /**
     * The chain short-circuits, so the first module reporting unsent data decides the value and
     * later providers are not queried. For example, pending interview statistics return true
     * without touching favorites or isNew.
     */
    override val hasStatistics: Boolean
        get() = interviewStatisticProvider.hasStatistic() ||
                competenciesTestStatisticProvider.hasStatistic() ||
                testStatisticProvider.hasStatistic() ||
                learningProgramsCompoundProvider.hasChangedStatistic() ||
                blockingMessage.hasStatistic() ||
                favoritesCompoundProvider.hasStatistic() ||
                infoCompoundProvider.hasChangedStatistic() ||
                isNewEntityRepository.hasPendingIsNew()

    /**
     * Any module that reports work in flight counts as a running sync. This includes any
     * learning-program repository that is currently sending.
     */
    private fun isSyncInProgress(): Boolean {
        return if (attestation.inProgress() ||
                info.inProgress() ||
                competencies.inProgress() ||
                getProgramRepositoryList().any { it.isSending() } ||
                favoritesRepository.inProgress()) {
            true
        } else {
            false
        }
    }

    /**
     * Holds the listeners that the onSync* methods broadcast to. It is separate from the single
     * listener passed to sync or refreshUpdateState.
     */
    private val listeners = mutableListOf<FullSyncListener>()

    /**
     * Both network transitions trigger the same refresh, so the pending state is re-evaluated
     * whichever way connectivity changes.
     */
    override fun networkAvailable() {
        refreshUpdateState()
    }

    override fun networkUnavailable() {
        refreshUpdateState()
    }

    private val job: CompletableJob = Job()

    /**
     * Adding the job makes every launch from this scope its child, and Main makes Main the default
     * dispatcher for those coroutines.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * While a sync is running, the listener is told no sync is needed instead of receiving a fresh
     * check. Otherwise the provider checks run on IO, which keeps database-backed providers off
     * the main thread.
     */
    override fun refreshUpdateState(listener: FullSyncListener) {
        if (isSyncInProgress()) {
            listener.onSyncNotNeeded()
        } else {
            launch(Dispatchers.IO) {
                internalIsUpdated = hasStatistics
                // Switches back to Main with this service and the listener once internalIsUpdated
                // has been set.
                launch(Dispatchers.Main, block = FullSynchronizationServiceRefreshUpdateStateClosure1x1(this@FullSynchronizationService, listener))
            }
        }
    }

    /**
     * Each onSync* method forwards the event to every registered listener in the order they were
     * added.
     */
    override fun onSyncFinished() = listeners.forEach { listener ->
        listener.onSyncFinished()
    }

    override fun onSyncNotNeeded() = listeners.forEach { listener ->
        listener.onSyncNotNeeded()
    }

    override fun onSyncFailed() = listeners.forEach { listener ->
        listener.onSyncFailed()
    }

    override fun onSyncError() = listeners.forEach { listener ->
        listener.onSyncError()
    }

    override fun addListener(listener: FullSyncListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: FullSyncListener) {
        listeners.remove(listener)
    }

    /**
     * Sends statistics for every learning-program repository found through configuration. A module
     * with no entries simply sends nothing.
     */
    internal suspend fun syncLearnPrograms(): Boolean {
        getProgramRepositoryList().forEach { repository ->
            repository.sendStatistics()
        }
        return true
    }

    internal suspend fun syncAttestation(): Boolean {
        // If a module is unavailable, its step is skipped and still returns true, so a disabled
        // module never makes the combined result false.
        if (!moduleAvailabilityProvider.isModuleAvailable("evaluations")) {
            return true
        }
        attestation.sendStatistic()
        return true
    }

    internal suspend fun syncInfo(): Boolean {
        if (!moduleAvailabilityProvider.isModuleAvailable("infos")) {
            return true
        }
        info.sendData()
        return true
    }

    internal suspend fun syncCompetencies(): Boolean {
        if (!moduleAvailabilityProvider.isModuleAvailable("competencies")) {
            return true
        }
        competencies.sendStatistic()
        return true
    }

    internal suspend fun syncBlockingMessage(): Boolean {
        if (!moduleAvailabilityProvider.isModuleAvailable("messages")) {
            return true
        }
        blockingMessage.sendData()
        return true
    }

    /**
     * Favorites and isNew have no module check, so their steps always run during a sync.
     */
    internal suspend fun syncFavorites(): Boolean {
        favoritesRepository.sendData()
        return true
    }

    internal suspend fun syncIsNew(): Boolean {
        isNewEntityRepository.update()
        return true
    }

    override fun sync(listener: FullSyncListener) {
        // When offline, the pending state is refreshed and the listener gets onSyncError straight
        // away, without launching a coroutine.
        if (networkStateProvider.isConnected) {
            if (!inProgress) {
                inProgress = true
                launch(coroutineContext) {
                    try {
                        // Each step runs sequentially on IO; the sync counts as updated only if every step succeeded
                        val attestationResponseOk = withContext(Dispatchers.IO, FullSynchronizationServiceSyncSyncAttestationClosure1x1(this@FullSynchronizationService))
                        val infoResponseOk = withContext(Dispatchers.IO, FullSynchronizationServiceSyncSyncInfoClosure1x1(this@FullSynchronizationService))
                        val competenciesResponseOk = withContext(Dispatchers.IO, FullSynchronizationServiceSyncSyncCompetenciesClosure1x1(this@FullSynchronizationService))
                        val learnProgramsResponseOk = withContext(Dispatchers.IO, FullSynchronizationServiceSyncSyncLearProgramsClosure1x1(this@FullSynchronizationService))
                        val blockingMessageResponseOk = withContext(Dispatchers.IO, FullSynchronizationServiceSyncSyncBlockingMessageClosure1x1(this@FullSynchronizationService))
                        val favoritesOk = withContext(Dispatchers.IO, FullSynchronizationServiceSyncSyncFavoritesClosure1x1(this@FullSynchronizationService))
                        val isNewOk = withContext(Dispatchers.IO, FullSynchronizationServiceSyncSyncIsNewClosure1x1(this@FullSynchronizationService))
                        // All seven results must be true. With one false step, internalIsUpdated
                        // becomes false and the listener gets onSyncFailed instead of
                        // onSyncFinished.
                        internalIsUpdated = attestationResponseOk && infoResponseOk && competenciesResponseOk && learnProgramsResponseOk && blockingMessageResponseOk && favoritesOk && isNewOk

                        if (internalIsUpdated == true) {
                            listener.onSyncFinished()
                        } else {
                            listener.onSyncFailed()
                        }
                    } catch (ex: Exception) {
                        // An exception in any step ends the remaining steps. The result is marked
                        // not updated and the error callback fires.
                        internalIsUpdated = false
                        listener.onSyncError()
                    }
                    // Runs after both the success path and the caught-exception path, which allows
                    // the next sync call to proceed.
                    inProgress = false
                }
            }
        } else {
            refreshUpdateState()
            listener.onSyncError()
        }
    }

    /**
     * Both favorites dependencies are fetched from the application's assembly while the object is
     * being constructed, rather than being injected through the constructor.
     */
    private val favoritesCompoundProvider: FavoritesCompoundProvider =
            BaseApp.getApplication()
                    .assembly
                    .getInstance(FavoritesCompoundProvider::class.java)

    private val favoritesRepository: FavoritesSendRepository =
            BaseApp.getApplication()
                    .assembly
                    .getInstance(FavoritesSendRepository::class.java)

    /**
     * Rebuilt on every call from the learning_items configuration. mapNotNull drops any
     * configuration id that has no repository in the store.
     */
    private fun getProgramRepositoryList(): List<CompoundRepository<*>> =
            configurationManager.getModuleConfigurationForType("learning_items").mapNotNull { config ->
                supportServicesStore.getRepository(config.id)
            }

    /**
     * Both lazy properties are resolved on first use, which is the first call to
     * getProgramRepositoryList.
     */
    private val configurationManager: ConfigurationManager by lazy(FullSynchronizationServiceSpecialInlinedLazyInjectClosure)

    private val supportServicesStore: SupportServicesStore by lazy(FullSynchronizationServiceSpecialInlinedLazyInjectClosure2)

    /**
     * Runs after all the property initializers above, so a network callback that arrives during
     * registration finds the favorites fields already set.
     */
    init {
        networkStateProvider.addListener(this)
    }

}
