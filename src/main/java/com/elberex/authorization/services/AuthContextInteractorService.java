package com.elberex.authorization.services;

/**
 * Device facts the login screens need: the network state and whether the device is rooted.
 */
public interface AuthContextInteractorService {
    boolean isOnline();

    boolean isRootEnabled();
}
