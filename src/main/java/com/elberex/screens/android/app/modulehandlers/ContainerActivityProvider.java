package com.elberex.screens.android.app.modulehandlers;

import com.elberex.screens.android.app.activity.ContainerActivity;

import java.lang.ref.WeakReference;

/**
 * Holds the live container activity without keeping it from being collected.
 */
public class ContainerActivityProvider {

    private WeakReference<ContainerActivity> activity = new WeakReference<>(null);

    public void set(ContainerActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public ContainerActivity get() {
        return activity.get();
    }
}
