/*
 * Told when a list becomes empty and when it has items again.
 */
package com.elberex.screens.android.screen.list;

public interface OnEmptyListener {
    void onEmpty();

    void onNotEmpty();
}
