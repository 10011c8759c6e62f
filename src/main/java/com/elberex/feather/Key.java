/*
 * Feather's maps look up bindings by this Key. equals and hashCode both combine the class and the
 * qualifier type, so two keys built separately for the same pair find the same entry.
 */
package com.elberex.feather;

import java.lang.annotation.Annotation;

/**
 * Binding key: a raw class plus an optional qualifier annotation type. A primitive class and its
 * boxed class are different keys.
 */
public final class Key<T> {

    final Class<T> type;
    final Class<? extends Annotation> qualifier;

    private Key(Class<T> type, Class<? extends Annotation> qualifier) {
        this.type = type;
        this.qualifier = qualifier;
    }

    public static <T> Key<T> of(Class<T> type) {
        return new Key<>(type, null);
    }

    public static <T> Key<T> of(Class<T> type, Class<? extends Annotation> qualifier) {
        return new Key<>(type, qualifier);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Key)) {
            return false;
        }
        Key<?> other = (Key<?>) o;
        // A null qualifier matches only a null qualifier, so a qualified and an unqualified key
        // for one class differ.
        return type.equals(other.type)
                && (qualifier == null ? other.qualifier == null : qualifier.equals(other.qualifier));
    }

    @Override
    public int hashCode() {
        return 31 * type.hashCode() + (qualifier == null ? 0 : qualifier.hashCode());
    }

    @Override
    public String toString() {
        // This gives text such as "@Named java.lang.String", or the bare class name when there is
        // no qualifier.
        return (qualifier == null ? "" : "@" + qualifier.getSimpleName() + " ") + type.getName();
    }
}
