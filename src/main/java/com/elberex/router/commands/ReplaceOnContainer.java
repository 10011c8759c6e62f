/*
 * Does not move anything itself: navigate is empty, so its effect comes only from operators and
 * controllers reacting to the ReplaceOnContainer key, or from a nested router that takes the
 * command during the check.
 */
package com.elberex.router.commands;

import androidx.annotation.NonNull;

import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;

public class ReplaceOnContainer<T> extends BaseCommand<T> {

    @Override
    public NavigationKey getKey() {
        return NavigationKey.ReplaceOnContainer;
    }

    @Override
    public NavigationCommand<T> constructSelf() {
        return new ReplaceOnContainer<>();
    }

    @Override
    public void navigate(@NonNull Navigation<T> navigation) {
    }
}
