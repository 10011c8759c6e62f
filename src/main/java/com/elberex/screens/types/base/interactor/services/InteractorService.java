package com.elberex.screens.types.base.interactor.services;

/**
 * A service an interactor gets injected.
 */
public interface InteractorService {
}
