package com.elberex.myteam;

import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.screens.types.base.interactor.services.InteractorService;

import javax.inject.Inject;

/**
 * Tells the team screens' interactors whether the device is online before they call the server.
 */
public class MyTeamContextService implements InteractorService {

    private final NetworkStateProvider networkStateProvider;

    @Inject
    public MyTeamContextService(NetworkStateProvider networkStateProvider) {
        this.networkStateProvider = networkStateProvider;
    }

    public boolean isOnline() {
        return networkStateProvider.isConnected();
    }
}
