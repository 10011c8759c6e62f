package com.elberex.core.data.api;

/**
 * A response envelope with the page meta beside the payload.
 */
public class BaseMetaElberexBean<S, L> extends BaseElberexBean<S, L> {
    public Meta meta;

    public Meta getMeta() {
        return meta;
    }
}
