package com.elberex.attestation.sync;

import java.io.Serializable;

/** What a sync still has to do with one test or survey: fetch it again, delete it, or both. */
public class Change implements Serializable {
    private final int id;
    private final boolean needUpdate;
    private final boolean needDelete;

    public Change(int id, boolean needUpdate, boolean needDelete) {
        this.id = id;
        this.needUpdate = needUpdate;
        this.needDelete = needDelete;
    }

    public int getId() {
        return id;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public boolean isNeedDelete() {
        return needDelete;
    }
}
