/*
 * Keeps the application context injected under the AppContext qualifier, so InteractorService
 * subclasses can reach it through getContext.
 */
package com.elberex.screens.android.module.interactor;

import android.content.Context;

import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.types.base.interactor.services.InteractorService;

import javax.inject.Inject;

public class ContextInteractorService implements InteractorService {

    private final Context context;

    @Inject
    public ContextInteractorService(@AppContext final Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

}
