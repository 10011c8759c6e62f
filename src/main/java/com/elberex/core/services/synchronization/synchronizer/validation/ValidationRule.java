package com.elberex.core.services.synchronization.synchronizer.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Whether a field of a received entity may be null or keep its default value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ValidationRule {
    boolean canBeNull() default true;

    boolean canBeDefault() default true;
}
