package com.elberex.downloadable;

/**
 * The bytes of a file written so far.
 */
public class Progress {
    private final long bytes;

    public Progress(long bytes) {
        this.bytes = bytes;
    }

    public long getBytes() {
        return bytes;
    }

    /** The bytes read from the server so far: the same count. */
    public long getRead() {
        return bytes;
    }
}
