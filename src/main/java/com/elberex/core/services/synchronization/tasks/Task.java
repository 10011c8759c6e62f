package com.elberex.core.services.synchronization.tasks;

/**
 * Unit of synchronization work; load blocks, and results are read afterwards.
 */
public interface Task<RESULT> {
    void load(boolean sync);

    String getName();

    RESULT getResult();

    Throwable getError();
}
