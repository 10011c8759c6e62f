package com.elberex.router;

import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationState;

/**
 * Observes navigation of a router before or after the history changes.
 */
public interface NavigationController<T> {

    boolean handle(NavigationKey key, NavigationState<T> state, Navigation<T> navigation);

    void reapplyToCurrentState(NavigationState<T> state);
}
