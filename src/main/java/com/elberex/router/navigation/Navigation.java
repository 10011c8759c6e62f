package com.elberex.router.navigation;

import com.elberex.router.StackEntry;

/**
 * The target of one navigation step; the entry is null for steps that go back.
 */
public class Navigation<T> {

    private final StackEntry<T> entry;

    public Navigation() {
        this(null);
    }

    public Navigation(StackEntry<T> entry) {
        this.entry = entry;
    }

    public StackEntry<T> getEntry() {
        return entry;
    }
}
