/*
 * Validates one field of a bean by reflection. The field's ValidationRule annotation decides
 * whether null or a default primitive value is allowed; without the annotation both are allowed,
 * so the field always passes.
 */
package com.elberex.core.services.synchronization.synchronizer.validation;

import java.lang.reflect.Field;

public class ReflectiveFieldChecker<T> implements Checker<T> {

    private final Field field;

    /**
     * getDeclaredField finds only fields declared on entityClass itself, so an inherited field
     * throws NoSuchFieldException.
     */
    public ReflectiveFieldChecker(Class<T> entityClass, String fieldName) throws NoSuchFieldException {
        this.field = entityClass.getDeclaredField(fieldName);
    }

    public ReflectiveFieldChecker(Field field) {
        this.field = field;
    }

    @Override
    public boolean isValid(T bean) {
        try {
            field.setAccessible(true);
            Object value = field.get(bean);
            ValidationRule validationRule = field.getAnnotation(ValidationRule.class);
            Rule rule = new Rule();
            if (validationRule == null) {
                rule.canBeNull = true;
                rule.canBeDefault = true;
            } else {
                rule.canBeNull = validationRule.canBeNull();
                rule.canBeDefault = validationRule.canBeDefault();
            }
            // For an int, float or long field whose rule forbids defaults, a value equal to the
            // matching Values constant fails; other primitive types skip this check.
            if (field.getType().isPrimitive() && !rule.canBeDefault) {
                if (field.getType().equals(int.class) && field.getInt(bean) == Values.DEFAULT_INT) {
                    return false;
                } else if (field.getType().equals(float.class) && field.getFloat(bean) == Values.DEFAULT_FLOAT) {
                    return false;
                } else if (field.getType().equals(long.class) && field.getLong(bean) == Values.DEFAULT_LONG) {
                    return false;
                }
            }
            // Primitive values come back boxed and never null, so for them only the default check
            // above can fail.
            return rule.canBeNull || value != null;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getErrorDescription(T entity) {
        try {
            boolean accessible = field.isAccessible();
            field.setAccessible(true);
            // Gives a message such as "count not valid. Actual value is 0".
            String description = field.getName() + " not valid. Actual value is " + field.get(entity);
            field.setAccessible(accessible);
            return description;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Effective rule for one check, filled from the annotation or from the permissive defaults.
     */
    static class Rule {
        boolean canBeNull;
        boolean canBeDefault;
    }
}
