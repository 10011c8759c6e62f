/*
 * Runs the load cycle of a detail screen. showed() clears the loaded flag and calls reloadData(),
 * which runs the subclass's loadData() and then, on the main thread, switches the view to content,
 * an empty state, or a placeholder while receiveData() fetches fresh data. Subclasses report the
 * fetch through onReceiveSuccess(), which marks the data actual and reloads, or onReceiveFailed(),
 * which offers a refresh button. If actual data still fails to load, onDataInvalid() picks support
 * buttons from configuration, and onSupportClick() routes using the flag computed there.
 */
package com.elberex.core.screens.details;

import com.elberex.core.app.BaseApp;
import com.elberex.core.screens.BaseRouter;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.services.configuration.ConfigurationModule;
import com.elberex.core.services.configuration.data.ConfigurationBean;
import com.elberex.core.utils.StringUtils;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Presenters for detail pages (material details, for example).
 */
public abstract class BaseDetailsPresenter<ROUTER extends BaseRouter, VIEW extends BaseDetailsView<?>, INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments>
        extends Presenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS> {

    /**
     * Fetched from the app assembly in the constructor and read only by showSupport().
     */
    private final ConfigurationManager configurationManager;
    /**
     * Result of the last loadData() call; showed(), needReload() and resetData() clear it so the
     * next reloadData() calls loadData() again.
     */
    private boolean isDataLoaded;
    /**
     * Decides the failure branch in reloadData(): false requests data through receiveData(), true
     * shows the empty state.
     */
    private boolean isActual; // Indicates if actual data was received
    /**
     * Computed in showSupport() and read by onSupportClick(); it stays false until onDataInvalid()
     * has run at least once.
     */
    private boolean messagesEnabled;

    public BaseDetailsPresenter() {
        super();
        this.configurationManager = BaseApp.getApplication().getAssembly().getInstance(ConfigurationManager.class);
    }

    @Override
    public void showed() {
        super.showed();
        // Clearing the flag makes every show call loadData() again, even if data was loaded
        // before.
        isDataLoaded = false;
        reloadData();
    }

    /**
     * Loads data if needed and updates the view state
     */
    protected void reloadData() {
        // Without thread creation
        addDisposable(
                Single.create(e -> {
                    // Goes through the overridable getter, so a subclass can decide whether
                    // loading is skipped.
                    if (!isDataLoaded()) {
                        isDataLoaded = loadData();
                    }

                    e.onSuccess(isDataLoaded);
                }).observeOn(AndroidSchedulers.mainThread()).subscribe((data, e) -> {
                    // The placeholder is hidden first in every branch; each branch then sets its
                    // own visibility.
                    getView().hidePlaceHolder();
                    if (isDataLoaded()) {
                        onDataLoaded();
                        getView().onDataLoaded();
                    } else {
                        // Trace: loadData() fails with isActual false, so receiveData() runs;
                        // onReceiveSuccess() sets isActual and reloads, and if loadData() fails
                        // again this branch shows the empty state instead of fetching again.
                        if((isActual)){
                            getView().onDataNotLoaded();
                            onDataInvalid();

                        }else {
                            getView().showPlaceHolder();
                            receiveData();
                        }
                    }
                })
        );
    }

    /**
     * Implements data loading
     *
     * @return data load success
     */
    protected abstract boolean loadData();

    /**
     * Implements data receiving
     */
    protected abstract void receiveData();

    protected void onDataLoaded() {
    }

    /**
     * Only clears the flag; nothing reloads until the next reloadData(), for example from showed()
     * or onReceiveSuccess().
     */
    protected void needReload() {
        isDataLoaded = false;
    }

    protected boolean isDataLoaded() {
        return isDataLoaded;
    }

    /**
     * Called when data can't be load
     */
    public void onDataInvalid() {
        getView().setTitleNothingHere();

        showSupport();
    }

    /**
     * Shows support button
     */
    private void showSupport() {
        final ConfigurationModule messagesConfig = configurationManager.getSupportModuleConfiguration(
                "messages"
        );
        final ConfigurationBean configuration = configurationManager.getConfiguration();
        // Messages count only when the module exists, is available, and a support mail is set; for
        // example, an available module with an empty mail gives false.
        messagesEnabled = messagesConfig != null && messagesConfig.isAvailable() && !StringUtils.isEmpty(configuration.support.mail);
        boolean phoneEnabled = !StringUtils.isEmpty(configuration.support.phone);
        boolean faqEnabled = !StringUtils.isEmpty(configuration.support.faq);

        if (messagesEnabled || phoneEnabled || faqEnabled) { //at least one support channel is active
            getView().showSupportButton();
        } else { // no support channels
            getView().hideSupportButtons();
        }
    }

    /**
     * Called when user clicked on support button
     */
    public void onSupportClick() {
        // When messages are off, the contacts screen opens even if only a phone or FAQ entry made
        // the button visible.
        if (messagesEnabled) {
            getRouter().startSupportScreen();
        } else {
            getRouter().startContactsScreen();
        }
    }

    /**
     * Called when user clicked on refresh button
     */
    public void onRefreshClick() {
        // Refresh skips loadData() and goes straight to fetching; the outcome arrives through
        // onReceiveSuccess() or onReceiveFailed().
        receiveData();
    }

    /**
     * Called when data received
     */
    public void onReceiveSuccess() {
        // Set before reloading so that a failing loadData() reaches the empty-state branch rather
        // than fetching again.
        isActual = true;
        reloadData();
    }

    /**
     * Called if data can't be reload with errors
     */
    public void onReceiveFailed() {
        isActual = false;

        // No reload follows a failure; the view keeps its current state and only the refresh
        // button is offered.
        getView().showRefreshButton();
    }

    /**
     * Returns to the initial state, so a later failing loadData() triggers receiveData() again.
     */
    public void resetData(){
        isActual = false;
        isDataLoaded = false;
    }
}
