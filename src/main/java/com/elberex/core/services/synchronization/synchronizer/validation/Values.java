package com.elberex.core.services.synchronization.synchronizer.validation;

/**
 * The values a primitive field keeps when the server sent nothing for it.
 */
public final class Values {
    public static final int DEFAULT_INT = 0;
    public static final float DEFAULT_FLOAT = 0f;
    public static final long DEFAULT_LONG = 0L;

    private Values() {
    }
}
