package com.elberex.core.services.synchronization.synchronizer.validation;

/**
 * Says whether an entity received from the server is usable, and if not, why.
 */
public interface Checker<T> {
    boolean isValid(T entity);

    String getErrorDescription(T entity);
}
