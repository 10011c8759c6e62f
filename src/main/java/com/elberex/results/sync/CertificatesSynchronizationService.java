/*
 * Runs one certificate sync at a time. sync bridges the state handler's listener callbacks into an
 * RxJava Single, runs the state machine on the io scheduler, and reports the outcome to the
 * caller's listener. The state-machine check and the atomic flag together turn away overlapping
 * calls.
 */
package com.elberex.results.sync;

import com.elberex.core.events.AppEventBus;
import com.elberex.core.screens.certificates.CertificateProvider;
import com.elberex.core.screens.certificates.CertificatesApi;
import com.elberex.core.services.synchronization.UpdateListener;
import com.elberex.core.services.synchronization.fsm.SyncFsm;
import com.elberex.core.services.synchronization.fsm.SyncFsmState;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

public class CertificatesSynchronizationService {

    private final SyncFsm<CertificateSyncState> syncFsm;
    private final CertificatesStateHandler stateHandler;
    private final AtomicBoolean syncInProgress = new AtomicBoolean(false);

    @Inject
    public CertificatesSynchronizationService(
            AppEventBus bus, CertificateProvider certificateProvider, CertificatesApi certificatesApi
    ) {
        stateHandler = new CertificatesStateHandler(bus, certificateProvider, certificatesApi);
        syncFsm = new SyncFsm<>(stateHandler);
    }

    public void sync(final UpdateListener listener) {
        // If the machine is not WAITING, the check short-circuits and leaves the flag untouched.
        // Otherwise compareAndSet claims the flag, so only one of two concurrent calls proceeds. A
        // refused call reports onEndUpdate at once, as if it had finished.
        if (syncFsm.getCurrentState() != SyncFsmState.WAITING
                || !syncInProgress.compareAndSet(false, true)) {
            listener.onEndUpdate();
            return;
        }

        Single.create(e -> {
            // Each run installs a fresh listener on the shared handler and ties it to this run's
            // emitter. The disposed checks drop callbacks that arrive after the Single has ended.
            stateHandler.setListener(new UpdateListener() {
                @Override
                public void onEndUpdate() {
                    if (!e.isDisposed()) {
                        // The success value is never read; only the fact of success matters.
                        e.onSuccess("");
                    }
                }

                @Override
                public void onError(Exception exp) {
                    if (!e.isDisposed()) {
                        e.onError(exp);
                    }
                }
            });

            syncFsm.process();
        }).subscribeOn(Schedulers.io())
                .subscribe((r, e) -> {
                    // The flag is cleared before the caller hears the result, so it no longer
                    // blocks a sync started from inside the listener callback. Errors reach the
                    // caller wrapped in a new Exception.
                    syncInProgress.set(false);
                    if (e != null) {
                        listener.onError(new Exception(e));
                    } else {
                        listener.onEndUpdate();
                    }
                });
    }
}
