/*
 * Runs one step of a synchronization state machine per call. handle takes the current SyncFsmState
 * and a payload, does that state's work through the abstract hooks, and returns the next SyncEvent
 * with the updated payload, or null once the run has ended. Exceptions caught while sending or
 * receiving are kept in fields so the later error-handling states can report them. The
 * UpdateListener must be set before handle reaches any ending step. callAsyncAndWaitCompletion
 * lets hooks run a Retrofit call synchronously.
 */
package com.elberex.core.services.synchronization.fsm;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.services.ErrorChecker;
import com.elberex.core.services.MaintenanceException;
import com.elberex.core.services.RequestException;
import com.elberex.core.services.UpdateException;
import com.elberex.core.services.synchronization.UpdateListener;

import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseStateHandler<PAYLOAD> implements StateHandler<PAYLOAD> {

    private final ErrorChecker errorChecker;

    private UpdateListener listener;
    /**
     * Set in SENDING when sendData throws and read in HANDLING_SEND_ERRORS; it is not cleared
     * between runs, so it holds the latest send failure.
     */
    private Exception sendException;
    private Exception receiveException;
    /**
     * Start time of the last sync that passed the WAITING throttle; it starts at 0, so the first
     * WAITING step always proceeds.
     */
    private long lastSyncTime;

    private final AppEventBus eventBus;

    public BaseStateHandler(AppEventBus eventBus) {
        this.errorChecker = new ErrorChecker(eventBus);
        this.eventBus = eventBus;
    }

    @Override
    public ProcessResult<PAYLOAD> handle(SyncFsmState state, PAYLOAD payload) {
        // A null payload, as on a first call, is replaced by one from createPayload.
        if (payload == null) {
            payload = createPayload();
        }
        switch (state) {
            case WAITING: {
                // Throttle example: with the default 1000 ms gap and lastSyncTime 5000, a call at
                // 5600 is cancelled (6000 > 5600), while one at 6000 or later proceeds; a
                // cancelled run still reports onEndUpdate, not an error.
                if (lastSyncTime + getTimeoutBetweenSyncs() > System.currentTimeMillis()) {
                    onCancel();
                    listener.onEndUpdate();
                    return null;
                }
                // Recorded only after the throttle passes, so cancelled attempts don't move the
                // window.
                lastSyncTime = System.currentTimeMillis();
                return new ProcessResult<>(SyncEvent.SYNC, payload);
            }
            case CHECK_LOCAL_DATA: {
                // Invalid or empty local data skips sending and goes straight to receiving.
                if (isLocalDataInvalidOrEmpty(payload)) {
                    return new ProcessResult<>(SyncEvent.RECEIVE_IF_LOCAL_DATA_NOT_VALID, payload);
                }
                return new ProcessResult<>(SyncEvent.SEND, payload);
            }
            case SENDING: {
                try {
                    payload = sendData(payload);
                    return new ProcessResult<>(SyncEvent.RECEIVE, payload);
                } catch (SyncDoneException e) {
                    listener.onEndUpdate();
                    return null;
                } catch (Exception e) {
                    sendException = e;
                    payload = createPayloadWithSendException(payload, e);
                    return new ProcessResult<>(SyncEvent.HANDLE_SEND_ERRORS, payload);
                }
            }
            case RECEIVING: {
                try {
                    // Re-checks the current payload: invalid or empty local data gets a full
                    // download, otherwise only updates are fetched; both paths end the run
                    // successfully.
                    if (isLocalDataInvalidOrEmpty(payload)) {
                        payload = receiveAllData(payload);
                        listener.onEndUpdate();
                        return null;
                    } else {
                        payload = receiveUpdates(payload);
                        listener.onEndUpdate();
                        return null;
                    }
                } catch (Exception e) {
                    receiveException = e;
                    payload = createPayloadWithReceiveException(payload, e);
                    return new ProcessResult<>(SyncEvent.HANDLE_RECEIVE_ERRORS, payload);
                }
            }
            case HANDLING_SEND_ERRORS: {
                payload = handleSendErrors(payload);
                // A null result from handleSendErrors means recovery failed: a maintenance
                // exception also fires a Maintenance event on the UI thread, then the listener
                // gets the stored send exception. Otherwise the run goes on to receiving.
                if (payload == null) {
                    if (sendException instanceof MaintenanceException) {
                        eventBus.fireEventOnUiThread(new CoreEvents.Maintenance());
                    }
                    listener.onError(sendException);
                    return null;
                }
                return new ProcessResult<>(SyncEvent.RECEIVE_AFTER_HANDLING_ERRORS, payload);
            }
            case HANDLING_RECEIVING_ERRORS: {
                payload = handleReceiveErrors(payload);
                // Receive errors never lead to another step: the run ends with onError when
                // handleReceiveErrors returns null and with onEndUpdate otherwise.
                if (payload == null) {
                    if (receiveException instanceof MaintenanceException) {
                        eventBus.fireEventOnUiThread(new CoreEvents.Maintenance());
                    }
                    listener.onError(receiveException);
                } else {
                    listener.onEndUpdate();
                }
                return null;
            }
            default:
                return null;
        }

    }

    /**
     * Minimum gap in milliseconds between two syncs that pass WAITING; subclasses may override it.
     */
    protected long getTimeoutBetweenSyncs() {
        return 1000;
    }


    protected abstract PAYLOAD createPayloadWithSendException(PAYLOAD payload, Exception e);

    protected abstract PAYLOAD handleSendErrors(PAYLOAD payload);

    protected abstract PAYLOAD sendData(PAYLOAD payload) throws
            UpdateException, MaintenanceException, RequestException, SyncDoneException;

    protected abstract PAYLOAD createPayloadWithReceiveException(PAYLOAD payload, Exception e);

    protected abstract PAYLOAD handleReceiveErrors(PAYLOAD payload);


    protected abstract PAYLOAD receiveAllData(PAYLOAD payload) throws MaintenanceException, UpdateException, RequestException;

    protected abstract PAYLOAD receiveUpdates(PAYLOAD payload) throws MaintenanceException, UpdateException, RequestException;

    public abstract PAYLOAD createPayload();

    protected abstract boolean isLocalDataInvalidOrEmpty(PAYLOAD payload);


    public abstract void onCancel();

    /**
     * Enqueues the call, blocks the calling thread on a one-count latch until onResponse or
     * onFailure fills the container, hands the container to the ErrorChecker, then returns the
     * success field of the response body.
     */
    public <R, T extends BaseElberexBean<R, ?>> R callAsyncAndWaitCompletion(Call<T> callObserve) throws MaintenanceException, UpdateException, RequestException {
        ResponseContainer<T> result = new ResponseContainer();

        try {
            final CountDownLatch latch = new CountDownLatch(1);
            callObserve.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    result.response = response;
                    latch.countDown();
                }

                @Override
                public void onFailure(Call<T> call, Throwable throwable) {
                    result.error = throwable;
                    latch.countDown();
                }
            });
            // An interruption while waiting is stored as the container's error, so it goes through
            // the same check as a failure from onFailure.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error = e;
        }
        errorChecker.checkError(result);
        return result.response.body().success;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Outcome of one call: response is set by onResponse, error by onFailure or an interrupt.
     */
    public class ResponseContainer<R> {
        public Response<R> response;
        public Throwable error;
    }

    public interface RequestCompleteListener<SUCCESS> {
        void onComplete(Response<SUCCESS> response);

        void onError(Throwable throwable);
    }
}
