/*
 * Callback contract for updating a container ViewGroup when navigation moves from one screen to
 * another under a given navigation key.
 */
package com.elberex.screens.container_manager;

import android.view.ViewGroup;

import com.elberex.router.navigation.NavigationKey;
import com.elberex.screens.Screen;

/**
 * Обработчик изменений контейнера
 */
public interface ContainerManager {

    void applyViewChanges(NavigationKey navigationKey, ViewGroup container,
                          Screen<?, ?, ?, ?, ?> previousScreen, Screen<?, ?, ?, ?, ?> currentScreen);

}
