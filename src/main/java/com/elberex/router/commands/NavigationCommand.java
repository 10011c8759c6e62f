/*
 * Contract that Router.applyCommand drives: bind the state, read the key for operators and
 * controllers, check, and then navigate only when the check passes and no operator stops it.
 */
package com.elberex.router.commands;

import androidx.annotation.NonNull;

import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;

public interface NavigationCommand<T> {

    void setEnvironment(NavigationState<T> state);
    NavigationKey getKey();
    NavigationResult checkNavigation(@NonNull Navigation<T> navigation);
    void navigate(@NonNull Navigation<T> navigation);
}
