/*
 * Handles the start and dismiss taps of an alert shown before a test or competency run, and opens
 * the matching process screen for the id in its arguments.
 */
package com.elberex.attestation.screens.tests.process_alert;

import com.elberex.attestation.AttestationAndroidRouter;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

import javax.inject.Inject;

public class TestProcessAlertPresenter extends Presenter<AttestationAndroidRouter,
        TestProcessAlertAndroidView, Interactor, TestProcessAlertArguments> {

    private final NetworkStateProvider networkStateProvider;
    @Inject
    public TestProcessAlertPresenter(NetworkStateProvider networkStateProvider) {
        this.networkStateProvider = networkStateProvider;
    }

    public void onStartClick() {
        // Only the types "test" and "competency" start a screen; any other type does nothing here.
        switch (getArguments().getType()) {
            case "test":
                getRouter().startTestProcessScreen(getArguments().getId());
                break;
            case "competency":
                // Only the competency screen checks the connection first. With no connection the
                // error is shown and back() is called in place of opening the screen.
                if (networkStateProvider.isConnected()) {
                    getRouter().startCompetencyProcessScreen(getArguments().getId());
                } else {
                    getView().showNetworkError();
                    back();
                }
                break;
        }

    }

    public void onRootClick() {
        getRouter().back();
    }
}
