package com.elberex.screens.android.module;

/**
 * How a module is shown in menus: its id, title and icon.
 */
public interface AndroidModuleDescription {
    int getId();

    String getTitle();

    int getDrawable();
}
