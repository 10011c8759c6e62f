package com.elberex.core.services.synchronization.synchronizer.validation;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks objects received from the server before they are stored: an object is valid when every
 * added checker accepts it; a null object is never valid.
 */
public class Validator<T> {

    private final List<Checker<T>> checkers = new ArrayList<>();

    public Validator<T> addChecker(Checker<T> checker) {
        checkers.add(checker);
        return this;
    }

    public ValidationResult checkValid(T entity) {
        if (entity == null) {
            return new ValidationResult(false, "object is null");
        }
        StringBuilder errors = new StringBuilder();
        boolean valid = true;
        for (Checker<T> checker : checkers) {
            if (!checker.isValid(entity)) {
                valid = false;
                errors.append(checker.getErrorDescription(entity)).append('\n');
            }
        }
        return new ValidationResult(valid, errors.toString());
    }
}
