package com.elberex.core.services.network;

/**
 * Whether the device has a network, and who wants to hear when that changes.
 */
public interface NetworkStateProvider {
    boolean isConnected();

    boolean isConnectedWifi();

    boolean isConnectedMobile();

    void addListener(NetworkStateListener listener);

    void removeListener(NetworkStateListener listener);
}
