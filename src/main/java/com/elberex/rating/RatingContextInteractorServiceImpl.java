/*
 * Implements the rating module's online check by asking the app-wide NetworkStateProvider, which
 * it gets from the application's assembly; the Android context goes only to the
 * ContextInteractorService base.
 */
package com.elberex.rating;

import android.content.Context;

import com.elberex.core.app.BaseApp;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.rating.services.RatingContextInteractorService;
import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.android.module.interactor.ContextInteractorService;

import javax.inject.Inject;

/**
 * Answers the rating interactors from the app's network state.
 */
public class RatingContextInteractorServiceImpl extends ContextInteractorService
        implements RatingContextInteractorService {

    @Inject
    public RatingContextInteractorServiceImpl(@AppContext Context context) {
        super(context);
    }

    @Override
    public boolean isOnline() {
        // The provider is looked up in the assembly on every call instead of being injected.
        return BaseApp.getApplication().getAssembly().getInstance(NetworkStateProvider.class).isConnected();
    }
}
