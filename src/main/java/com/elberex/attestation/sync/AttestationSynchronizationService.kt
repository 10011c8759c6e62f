/*
 * Drives attestation synchronization through a single SyncFsm, built over an
 * AttestationStateHandler that combines the data providers, the API and storage services, and runs
 * the competencies sync as a further step. sync works asynchronously on the io scheduler, runs
 * competencies after attestation and fires success or error events. syncBlocking chains the two
 * through plain callbacks. syncAndWaitOnMainThread runs only the attestation step and reports on
 * the main thread. All three refuse to start a second run while the machine is not WAITING. Before
 * each start, the handler's listener is replaced, so that listener is shared state belonging to
 * the current run. sendStatistic sends pending statistics outside the machine, under a mutex, and
 * await exposes sync as a suspend call.
 */
package com.elberex.attestation.sync

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.data.providers.interview.InterviewLevelProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test.TestQuestionProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.data.services.AttestationRetrofitInteractorServiceInterface
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.certificates.CertificateProvider
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.core.services.synchronization.fsm.SyncFsm
import com.elberex.core.services.synchronization.fsm.SyncFsmState
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex

@Singleton
class AttestationSynchronizationService @Inject constructor(
    private val eventBus: AppEventBus,
    testLevelProvider: TestLevelProvider,
    testProvider: TestProvider,
    testQuestionProvider: TestQuestionProvider,
    testStatisticProvider: TestStatisticProvider,
    interviewLevelProvider: InterviewLevelProvider,
    interviewProvider: InterviewProvider,
    interviewQuestionProvider: InterviewQuestionProvider,
    interviewStatisticProvider: InterviewStatisticProvider,
    api: AttestationRetrofitInteractorServiceInterface,
    private val networkStateProvider: NetworkStateProvider,
    private val competenciesSynchronizationService: CompetenciesSynchronizationService,
    settingsProvider: TestSettingsProvider
) {

    /**
     * Serializes sendStatistic calls; the machine runs are not guarded by it.
     */
    private val progressMutex = Mutex()
    /**
     * Resolved on first use by sync. The state handler receives its own instance, fetched when
     * this object is built.
     */
    private val moduleAvailabilityProvider = lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)
    }

    /**
     * Built once, when the singleton is constructed. Its storage bundles the injected providers
     * with services fetched from the assembly at that moment.
     */
    private val stateHandler = AttestationStateHandler(
        eventBus,
        SyncStorage(
            testLevelProvider,
            testProvider,
            testQuestionProvider,
            testStatisticProvider,
            interviewLevelProvider,
            interviewProvider,
            interviewQuestionProvider,
            interviewStatisticProvider,
            settingsProvider,
            BaseApp.getApplication().assembly.getInstance(AttestationAnalyticService::class.java),
            BaseApp.getApplication().assembly.getInstance(CertificateProvider::class.java),
            BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
        ),
        api,
        BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)
    )

    /**
     * The one machine every entry point checks. WAITING is its idle state.
     */
    internal val syncFsm = SyncFsm(stateHandler)

    fun inProgress(): Boolean = syncFsm.currentState != SyncFsmState.WAITING

    suspend fun sendStatistic() {
        // The lock state is read before lock(). A call arriving while another send holds the mutex
        // therefore waits for it, then returns without sending again.
        val wasLocked = progressMutex.isLocked
        with(progressMutex) {
            lock()
            try {
                if (!wasLocked) {
                    // Runs with an empty state: no flags set, empty maps and null fields, so only
                    // pending local statistics are sent. The maps are mutable: a rejected upload
                    // records its change in them.
                    stateHandler.sendData(
                        SyncState(false, false, mutableMapOf(), mutableMapOf(), null, null)
                    )
                }
            } finally {
                // Releasing in finally keeps an exception from sendData from leaving the mutex
                // held.
                unlock()
            }
        }
    }

    fun sync(listener: UpdateListener) {
        // Unlike the other entry points, a request made during a running sync reports success at
        // once instead of waiting for it to end.
        if (inProgress()) {
            listener.onEndUpdate()
            return
        }

        Single.create<Any> { e ->
            if (moduleAvailabilityProvider.value.isModuleAvailable("evaluations")) {
                // Each run installs a fresh listener that forwards to this run's emitter. The
                // emitter is skipped once it is disposed.
                stateHandler.setListener(
                    object : UpdateListener {
                        override fun onEndUpdate() {
                            if (!e.isDisposed) {
                                e.onSuccess("")
                            }
                        }

                        override fun onError(ex: Exception) {
                            if (!e.isDisposed) {
                                e.onError(ex)
                            }
                        }
                    }
                )
                syncFsm.process()
            } else {
                // With the "evaluations" module unavailable, stored attestation data is dropped
                // and the chain goes straight on to the competencies step.
                stateHandler.dropAll()
                e.onSuccess("")
            }
        }.flatMap {
            // flatMap runs only after the first step succeeds. An attestation error skips the
            // competencies sync.
            Single.create<Any> { emitter ->
                competenciesSynchronizationService.sync(object : UpdateListener {
                    override fun onEndUpdate() {
                        if (!emitter.isDisposed) {
                            emitter.onSuccess("")
                        }
                    }

                    override fun onError(ex: Exception) {
                        if (!emitter.isDisposed) {
                            emitter.onError(ex)
                        }
                    }
                })
            }
        }.subscribeOn(Schedulers.io()).subscribe { _, error ->
            if (error != null) {
                when {
                    // Only an IOException fires the SyncError event. Every error reaches the
                    // listener wrapped in a new Exception.
                    error is IOException -> eventBus.fireEventOnUiThread(CoreEvents.SyncError())
                }
                listener.onError(Exception(error))
            } else {
                // The listener is told before the SyncSuccess event is posted to the UI thread.
                listener.onEndUpdate()
                eventBus.fireEventOnUiThread(CoreEvents.SyncSuccess())
            }
        }
    }

    fun syncBlocking(listener: UpdateListener) {
        // Offline calls fail immediately, without touching the machine.
        if (!networkStateProvider.isConnected()) {
            listener.onError(Exception("network unavailable"))
            return
        }
        // Here a running sync is waited for. The caller gets onEndUpdate once the machine returns
        // to WAITING, without a competencies sync.
        if (syncFsm.currentState != SyncFsmState.WAITING) {
            waitForSyncDone(listener)
            return
        }

        // The competencies sync runs only after the attestation step succeeds; an error there
        // skips it and reaches the listener.
        stateHandler.setListener(
            object : UpdateListener {
                override fun onEndUpdate() {
                    // The caller's listener is handed on, so the competencies result is what the
                    // caller finally receives.
                    competenciesSynchronizationService.syncBlocking(listener)
                }

                override fun onError(ex: Exception) {
                    listener.onError(ex)
                }
            }
        )
        syncFsm.process()
    }

    fun syncAndWaitOnMainThread(listener: UpdateListener) {
        if (!networkStateProvider.isConnected()) {
            listener.onError(Exception("network unavailable"))
            return
        }

        if (syncFsm.currentState != SyncFsmState.WAITING) {
            waitForSyncDone(listener)
            return
        }
        // Only the attestation step runs here. There is no competencies sync and no event.
        Single.create<Any> { e ->
            stateHandler.setListener(
                object : UpdateListener {
                    override fun onEndUpdate() {
                        if (!e.isDisposed) {
                            e.onSuccess("")
                        }
                    }

                    override fun onError(ex: Exception) {
                        if (!e.isDisposed) {
                            e.onError(ex)
                        }
                    }
                }
            )
            syncFsm.process()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe { _: Any, error: Throwable? ->
            when {
                error != null -> listener.onError(Exception(error))
                // If the machine has not returned to WAITING when success arrives, the end is
                // reported only once it does.
                syncFsm.currentState != SyncFsmState.WAITING -> waitForSyncDone(listener)
                else -> runOnUiThread(Runnable { listener.onEndUpdate() })
            }
        }
    }

    /**
     * Some sync is already in process, but AttestationSynchronizationService does allow only one sync at the time.
     * So we need to wait when current sync is done and do respond with onEndUpdate then.
     */
    private fun waitForSyncDone(listener: UpdateListener) {
        // The callback removes itself after the first WAITING, so it reports only once.
        syncFsm.setStateChangeListener { _, fsmState ->
            if (fsmState == SyncFsmState.WAITING) {
                runOnUiThread(Runnable { listener.onEndUpdate() })
                syncFsm.setStateChangeListener(null)
            }
        }
    }

    private fun runOnUiThread(runnable: Runnable) {
        // The runnable is posted to the main thread rather than run inline.
        AndroidSchedulers.mainThread().scheduleDirect(runnable)
    }

    suspend fun await() {
        // An error from sync completes the deferred exceptionally, so await() rethrows it. While a
        // sync is running, sync reports the end at once, so this returns immediately.
        val deferred = CompletableDeferred<Any>()
        this@AttestationSynchronizationService.sync(object : UpdateListener {
            override fun onEndUpdate() {
                deferred.complete("")
            }

            override fun onError(ex: Exception) {
                deferred.completeExceptionally(ex)
            }
        })
        deferred.await()
    }
}
