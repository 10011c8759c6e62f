/*
 * Holds one history item together with an optional mark, used by back-to-mark searches, and an
 * optional nested router that commands are offered to first.
 */
package com.elberex.router;

import androidx.annotation.NonNull;

public class StackEntry<T> {

    private final T item;
    private String mark;
    private Router<T> router;

    public StackEntry(final @NonNull T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    public String getMark() {
        return mark;
    }

    public Router<T> getRouter() {
        return router;
    }

    public void setMark(@NonNull String mark) {
        this.mark = mark;
    }

    public void setRouter(@NonNull Router<T> router) {
        this.router = router;
    }
}
