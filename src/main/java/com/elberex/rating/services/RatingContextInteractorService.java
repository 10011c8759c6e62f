package com.elberex.rating.services;

/**
 * What the rating interactors ask of the device: whether it is online.
 */
public interface RatingContextInteractorService {
    boolean isOnline();
}
