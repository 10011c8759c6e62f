/*
 * Builds, once per entity class, a list of field checkers for the instance fields that carry a
 * ValidationRule, walking from the class up through its superclasses. isValid runs those checkers
 * and stops at the first failure, while getErrorDescription runs all of them to describe every
 * failing field.
 */
package com.elberex.core.services.synchronization.synchronizer.validation;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks every instance field of a class (and of its superclasses) against its
 * {@link ValidationRule}; fields without a rule accept any value.
 */
public class ReflectiveClassChecker<T> implements Checker<T> {

    private final List<ReflectiveFieldChecker<T>> fieldCheckers = new ArrayList<>();

    public ReflectiveClassChecker(Class<T> entityClass) {
        for (Class<?> type = entityClass; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Static fields hold no per-entity value, so they are skipped even when annotated.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                if (field.getAnnotation(ValidationRule.class) != null) {
                    fieldCheckers.add(new ReflectiveFieldChecker<T>(field));
                }
            }
        }
    }

    @Override
    public boolean isValid(T entity) {
        for (ReflectiveFieldChecker<T> checker : fieldCheckers) {
            if (!checker.isValid(entity)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getErrorDescription(T entity) {
        StringBuilder description = new StringBuilder();
        for (ReflectiveFieldChecker<T> checker : fieldCheckers) {
            if (!checker.isValid(entity)) {
                // Each failing field adds its description and a newline; with none failing the
                // result is empty.
                description.append(checker.getErrorDescription(entity)).append('\n');
            }
        }
        return description.toString();
    }
}
