package com.elberex.core.data.api;

/**
 * The server's response envelope: either success holds the payload or error says what failed.
 */
public class BaseElberexBean<S, L> {
    public S success;
    public ErrorBean<L> error;

    public S getSuccess() {
        return success;
    }

    public ErrorBean<L> getError() {
        return error;
    }

    public boolean isError() {
        return error != null;
    }
}
