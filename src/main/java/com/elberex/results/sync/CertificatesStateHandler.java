/*
 * Plugs certificate handling into the sync state machine. BaseStateHandler drives each pass and
 * calls these hooks with a CertificateSyncState payload that carries the changes, a send error and
 * a receive error. The send step passes the payload through untouched. Both the full receive and
 * the incremental receive clear every stored certificate through the provider. Local data counts
 * as invalid when the provider lists no certificates.
 */
package com.elberex.results.sync;

import com.elberex.core.events.AppEventBus;
import com.elberex.core.screens.certificates.CertificateProvider;
import com.elberex.core.screens.certificates.CertificatesApi;
import com.elberex.core.screens.certificates.CertificatesConverter;
import com.elberex.core.services.MaintenanceException;
import com.elberex.core.services.RequestException;
import com.elberex.core.services.UpdateException;
import com.elberex.core.services.synchronization.fsm.BaseStateHandler;
import com.elberex.core.services.synchronization.fsm.SyncDoneException;

import java.sql.SQLException;
import java.util.Collections;

public class CertificatesStateHandler extends BaseStateHandler<CertificateSyncState> {

    private final CertificatesApi certificatesApi;

    private final CertificateProvider certificateProvider;

    private final CertificatesConverter converter;

    public CertificatesStateHandler(AppEventBus bus, CertificateProvider certificateProvider, CertificatesApi certificatesApi) {
        super(bus);
        this.certificatesApi = certificatesApi;
        this.certificateProvider = certificateProvider;
        this.converter = new CertificatesConverter();
    }

    @Override
    public CertificateSyncState createPayload() {
        // Starts with no changes and neither error set; the second argument slot holds the send
        // error and the third holds the receive error.
        return new CertificateSyncState(Collections.emptyMap(), null, null);
    }

    @Override
    protected CertificateSyncState createPayloadWithSendException(CertificateSyncState payload, Exception exp) {
        // Keeps the changes and rewrites both error slots, so any earlier receive error is
        // dropped.
        return new CertificateSyncState(payload.getChanges(), exp, null);
    }

    @Override
    protected CertificateSyncState createPayloadWithReceiveException(CertificateSyncState payload, Exception exp) {
        // Keeps the changes and rewrites both error slots, so any earlier send error is dropped.
        return new CertificateSyncState(payload.getChanges(), null, exp);
    }

    @Override
    public void onCancel() {

    }

    @Override
    protected CertificateSyncState sendData(CertificateSyncState payload) throws UpdateException, MaintenanceException, RequestException, SyncDoneException {
        // Nothing is sent, so the payload returns unchanged.
        return payload;
    }

    @Override
    protected CertificateSyncState receiveAllData(CertificateSyncState payloadWithChanges) throws MaintenanceException, UpdateException, RequestException {
        updateAllCertificates();

        return payloadWithChanges;
    }

    @Override
    protected CertificateSyncState receiveUpdates(CertificateSyncState payloadWithTimestampAndChanges) throws MaintenanceException, UpdateException, RequestException {
        updateAllCertificates();

        return payloadWithTimestampAndChanges;
    }

    @Override
    protected boolean isLocalDataInvalidOrEmpty(CertificateSyncState payloadWithTimestampAndChanges) {
        // Checks only whether the stored list is empty; the payload is not consulted.
        return certificateProvider.getList().size() == 0;
    }

    private void updateAllCertificates() throws MaintenanceException, UpdateException, RequestException {
        // A database failure is thrown on, so the pass records it as its receive error.
        try {
            certificateProvider.deleteAll();
        } catch (SQLException e) {
            // The wrapper keeps the SQLException as its cause and reuses its message.
            throw new RequestException(e.getMessage(), e);
        }
    }

    @Override
    protected CertificateSyncState handleReceiveErrors(CertificateSyncState payloadWithExceptions) {
        // A receive error is not recovered, so the pass ends with listener.onError.
        return null;
    }

    @Override
    protected CertificateSyncState handleSendErrors(CertificateSyncState payloadWithExceptions) {
        // Unlike handleReceiveErrors, hands back a non-null payload with the send error still
        // attached.
        return payloadWithExceptions;
    }
}
