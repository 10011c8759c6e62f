package com.elberex.discover.screens.pager;

/**
 * A page of the discover pager whose scroll state the pager keeps when it rebuilds its pages.
 */
public interface ScreenStateListener {
    Object getScreenState();

    void setScreenState(Object state);
}
