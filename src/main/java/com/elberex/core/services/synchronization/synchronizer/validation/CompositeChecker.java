/*
 * Combines several checkers into one: an entity is valid only if every added checker accepts it,
 * and the error description gathers the messages of all checkers that reject it.
 */
package com.elberex.core.services.synchronization.synchronizer.validation;

import java.util.ArrayList;
import java.util.List;

public class CompositeChecker<T> implements Checker<T> {

    private final List<Checker<T>> checkers;

    public CompositeChecker() {
        this.checkers = new ArrayList<>();
    }

    @Override
    public boolean isValid(T entity) {
        // Stops at the first rejecting checker; with no checkers added, every entity is valid.
        for (Checker<T> checker : checkers) {
            if (!checker.isValid(entity)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getErrorDescription(T entity) {
        StringBuilder descriptionBuilder = new StringBuilder();
        // Unlike isValid, this visits every checker and writes one message per rejecting checker,
        // each followed by a newline; it returns an empty string when all pass.
        for (Checker<T> checker : checkers) {
            if (!checker.isValid(entity)) {
                descriptionBuilder.append(checker.getErrorDescription(entity));
                descriptionBuilder.append('\n');
            }
        }
        return descriptionBuilder.toString();
    }

    public void addChecker(Checker<T> checker) {
        checkers.add(checker);
    }
}
