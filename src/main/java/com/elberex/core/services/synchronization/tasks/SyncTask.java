/*
 * Runs one SupportSynchronizable as a blocking Task. load starts either a full sync or a send-only
 * pass, giving it an UpdateListener that records the outcome and releases a latch, then waits on
 * that latch. The result and error fields are written by the listener callbacks or the catch block
 * and read later through getResult and getError.
 */
package com.elberex.core.services.synchronization.tasks;

import com.elberex.core.new_support_services.SupportSynchronizable;
import com.elberex.core.services.synchronization.UpdateListener;

import java.util.concurrent.CountDownLatch;

public class SyncTask implements Task<Boolean> {

    private final SupportSynchronizable synchronizable;
    /**
     * False until onEndUpdate runs; it stays false after an error or an interruption.
     */
    private boolean result;
    private Throwable error;

    public SyncTask(SupportSynchronizable synchronizable) {
        this.synchronizable = synchronizable;
    }

    @Override
    public void load(boolean sync) {
        try {
            System.err.println("Sync " + synchronizable.getClass().getSimpleName());
            CountDownLatch countDownLatch = new CountDownLatch(1);
            // Either callback counts the latch down, and load blocks until one of them runs, so a
            // synchronizable that never reports back keeps this thread waiting.
            UpdateListener updateListener = new UpdateListener() {
                @Override
                public void onEndUpdate() {
                    result = true;
                    countDownLatch.countDown();
                }

                @Override
                public void onError(Exception e) {
                    result = false;
                    error = e;
                    countDownLatch.countDown();
                }
            };

            // A true flag runs syncData; a false one runs sendData.
            if (sync) {
                synchronizable.syncData(updateListener);
            } else {
                synchronizable.sendData(updateListener);
            }
            countDownLatch.await();
            System.err.println("Syncronization done with result: " + result + " in module " + synchronizable.getClass().getSimpleName());

        } catch (Exception e) {
            error = e;
            // await clears the thread's interrupt flag when it throws, so it is set again here to
            // let code higher up still see the interruption.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            System.err.println("Syncronization error in module " + synchronizable.getClass().getSimpleName());
        }
    }

    @Override
    public String getName() {
        return "syncmodule " + synchronizable.getClass().getSimpleName();
    }

    @Override
    public Boolean getResult() {
        return result;
    }

    @Override
    public Throwable getError() {
        return error;
    }
}
