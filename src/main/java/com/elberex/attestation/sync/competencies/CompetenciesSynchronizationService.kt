/*
 * Runs synchronization of the competencies module through a SyncFsm driven by a
 * CompetenciesStateHandler, which is built here over a CompetenciesSyncStorage wrapping the two
 * providers. Each of the three sync entry points first checks that the module is available, then
 * hands its listener to the handler with setListener and calls process. sync reports on an io
 * thread and fires bus events, syncAndWaitOnMainThread delivers results on the main thread, and
 * syncBlocking runs on the caller's thread. When the machine is not in WAITING, the latter two
 * wait for it to return there instead of starting a new run.
 */
package com.elberex.attestation.sync.competencies

import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.data.services.CompetenciesApiService
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.ModuleAvailabilityProvider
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
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class CompetenciesSynchronizationService @Inject constructor(
    val eventBus: AppEventBus,
    competenciesProvider: CompetenciesProvider,
    statisticProvider: CompetenciesTestStatisticProvider,
    val api: CompetenciesApiService,
    val networkStateProvider: NetworkStateProvider,
) {
    /**
     * Fetched from the application assembly rather than injected, so the application must be set
     * up before this singleton is created.
     */
    private val moduleAvailabilityProvider = BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)
    private val syncStorage = CompetenciesSyncStorage(competenciesProvider,statisticProvider)
    private val stateHandler = CompetenciesStateHandler(eventBus, syncStorage, api)
    private val syncFsm = SyncFsm<CompetenciesSyncState>(stateHandler)

    // skips sending test statistic when a send is already running
    private val progressMutex = Mutex()

    suspend fun sendStatistic() {
        // The lock state is read before waiting for the lock. A call that arrives while a send
        // holds the mutex waits for it and then skips sending, while a call that finds it free
        // sends.
        val isSyncInProgress = progressMutex.isLocked
        progressMutex.withLock {
            if(!isSyncInProgress) {
                stateHandler.sendTestStatistic()
            }
        }
    }

    fun sync(listener: UpdateListener) {
        if(!moduleAvailabilityProvider.isModuleAvailable("competencies")) {
            listener.onEndUpdate()
            return
        }
        // A run already in progress counts as done for this caller: onEndUpdate is called at once,
        // without waiting for that run.
        if(syncFsm.currentState != SyncFsmState.WAITING) {
            listener.onEndUpdate()
            return
        }
        // Wraps the handler's callbacks in a Single. The isDisposed checks drop callbacks that
        // arrive after the subscriber is gone.
        Single.create<Any> { emitter ->
            stateHandler.setListener(object: UpdateListener {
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
            syncFsm.process()
        }
            .subscribeOn(Schedulers.io())
            .subscribe { _, e ->
                if (e != null) {
                    // Only an IOException fires the SyncError event; any other failure reaches the
                    // listener alone. Either way the listener gets a new Exception with the
                    // original as its cause.
                    if (e is IOException) {
                        eventBus.fireEventOnUiThread(CoreEvents.SyncError())
                    }
                    listener.onError(Exception(e))
                } else {
                    eventBus.fireEventOnUiThread(CoreEvents.SyncSuccess())
                    listener.onEndUpdate()
                }
            }
    }

    fun syncAndWaitOnMainThread(listener: UpdateListener) {
        // Unlike sync, an unavailable module returns without calling the listener at all.
        if (!moduleAvailabilityProvider.isModuleAvailable("competencies")) {
            return
        }
        if (!networkStateProvider.isConnected) {
            listener.onError(Exception("network unavailable"))
            return
        }
        // A running sync is joined rather than reported as finished: the listener fires once the
        // machine is back in WAITING.
        if (inProgress()) {
            waitForSyncDone(listener)
            return
        }
        Single.create<Any> { emitter ->
            stateHandler.setListener(object: UpdateListener {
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
            syncFsm.process()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _, e ->
                if (e != null) {
                    listener.onError(Exception(e))
                } else if (syncFsm.currentState != SyncFsmState.WAITING) {
                    waitForSyncDone(listener)
                } else {
                    // observeOn already puts this on the main thread; runOnUiThread still posts a
                    // new task, so onEndUpdate runs after this callback returns.
                    runOnUiThread(Runnable { listener.onEndUpdate() })
                }
            }
    }

    private fun waitForSyncDone(listener: UpdateListener) {
        // The listener clears itself with null on the first WAITING state, so onEndUpdate fires
        // once per wait.
        syncFsm.setStateChangeListener { _, state ->
            if (state == SyncFsmState.WAITING) {
                runOnUiThread(Runnable { listener.onEndUpdate() })
                syncFsm.setStateChangeListener(null)
            }
        }
    }

    private fun runOnUiThread(runnable: Runnable) {
        AndroidSchedulers.mainThread().scheduleDirect(runnable)
    }

    fun inProgress(): Boolean {
        return syncFsm.currentState != SyncFsmState.WAITING
    }

    /**
     * Runs process on the calling thread and passes the caller's listener straight to the handler,
     * with no bus events and no thread switch.
     */
    fun syncBlocking(listener: UpdateListener) {
        if(!moduleAvailabilityProvider.isModuleAvailable("competencies")) {
            return
        }
        if(!networkStateProvider.isConnected) {
            listener.onError(Exception("network unavailable"))
            return
        }
        if(syncFsm.currentState != SyncFsmState.WAITING) {
            waitForSyncDone(listener)
            return
        }
        stateHandler.setListener(listener)
        syncFsm.process()
    }
}
