package com.elberex.authorization.services;

import android.content.Context;

import com.elberex.core.services.network.NetworkStateProvider;

import java.io.File;

/**
 * Android side of the login screens: network state from the provider, root from the su binary.
 */
public class AuthAndroidContextInteractorService implements AuthContextInteractorService {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su"};

    private final Context context;
    private final NetworkStateProvider networkStateProvider;

    public AuthAndroidContextInteractorService(Context context, NetworkStateProvider networkStateProvider) {
        this.context = context;
        this.networkStateProvider = networkStateProvider;
    }

    @Override
    public boolean isOnline() {
        return networkStateProvider.isConnected();
    }

    /**
     * A device counts as rooted when an su binary is found in one of the usual places.
     */
    @Override
    public boolean isRootEnabled() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }
}
