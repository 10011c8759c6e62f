package com.elberex.attestation.sync;

import java.util.Map;

/**
 * The state a tests-and-surveys sync carries between its steps: whether the user's results were
 * sent, the pending changes per test and survey id (mutable: a rejected upload is recorded here),
 * and the errors of the send and receive steps.
 */
public class SyncState {
    private final boolean userResultsForTestSended;
    private final boolean userResultsForInterviewsSended;
    private final Map<Integer, Change> testsChanges;
    private final Map<Integer, Change> interviewsChanges;
    private final Exception sendException;
    private final Exception receiveException;

    public SyncState(boolean userResultsForTestSended,
                     boolean userResultsForInterviewsSended,
                     Map<Integer, Change> testsChanges,
                     Map<Integer, Change> interviewsChanges,
                     Exception sendException,
                     Exception receiveException) {
        this.userResultsForTestSended = userResultsForTestSended;
        this.userResultsForInterviewsSended = userResultsForInterviewsSended;
        this.testsChanges = testsChanges;
        this.interviewsChanges = interviewsChanges;
        this.sendException = sendException;
        this.receiveException = receiveException;
    }

    public boolean isUserResultsForTestSended() {
        return userResultsForTestSended;
    }

    public boolean isUserResultsForInterviewsSended() {
        return userResultsForInterviewsSended;
    }

    public Map<Integer, Change> getTestsChanges() {
        return testsChanges;
    }

    public Map<Integer, Change> getInterviewsChanges() {
        return interviewsChanges;
    }

    public Exception getSendException() {
        return sendException;
    }

    public Exception getReceiveException() {
        return receiveException;
    }
}
