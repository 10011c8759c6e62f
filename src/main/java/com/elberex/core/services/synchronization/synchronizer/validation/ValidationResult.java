package com.elberex.core.services.synchronization.synchronizer.validation;

/** The outcome of a validation: whether the object passed and, if not, why. */
public class ValidationResult {
    public final boolean isValid;
    public final String errorDescription;

    public ValidationResult(boolean isValid, String errorDescription) {
        this.isValid = isValid;
        this.errorDescription = errorDescription;
    }
}
