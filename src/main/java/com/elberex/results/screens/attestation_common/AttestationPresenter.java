/*
 * Base presenter for attestation screens: each time the screen is shown it refreshes the material
 * through the interactor, pushes header data to the view and then lets the subclass fill in
 * details. Certificate clicks are routed to the certificate screen with the tablet flag.
 */
package com.elberex.results.screens.attestation_common;

import com.elberex.core.data.Certificate;
import com.elberex.core.data.MaterialListBean;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.services.ModuleAvailabilityProvider;
import com.elberex.results.ResultsAnalyticsService;
import com.elberex.results.ResultsAndroidRouter;
import com.elberex.screens.types.base.presenter.Presenter;

import javax.inject.Inject;

public abstract class AttestationPresenter<V extends AttestationView<?>, I extends AttestationInteractor> extends Presenter<ResultsAndroidRouter, V, I, AttestationArguments> {

    protected final ResultsAnalyticsService analytics;
    protected final boolean isTablet;
    private final ModuleAvailabilityProvider moduleAvailabilityProvider;
    /**
     * Replaced on every updateView and read by subclasses, so it holds the interactor's last
     * result, not the raw argument.
     */
    protected MaterialListBean material;

    @Inject
    public AttestationPresenter(ResultsAnalyticsService analytics, @IsTablet boolean isTablet, ModuleAvailabilityProvider moduleAvailabilityProvider) {
        this.analytics = analytics;
        this.isTablet = isTablet;
        this.moduleAvailabilityProvider = moduleAvailabilityProvider;
    }

    @Override
    public void setArguments(AttestationArguments args) {
        super.setArguments(args);
    }

    @Override
    public void showed() {
        super.showed();
        updateView();
    }

    protected void updateView() {
        material = getInteractor().updateMaterial(getArguments().material);
        // The second argument is true only when the certificates module is reported available.
        getView().setHeaderData(material, moduleAvailabilityProvider.isModuleAvailable("certificates"));
        // Runs last so subclasses see the freshly updated material.
        updateDetails();
    }

    public abstract void updateDetails();

    public abstract void onGoToClick();

    public void onClickCertificate(Certificate certificate) {
        getRouter().startCertificateScreen(certificate, isTablet);
    }
}
