package com.elberex.router.navigation;

/**
 * Acts on every navigation of a router before the history changes; returning Stop cancels the
 * change.
 */
public interface NavigationOperator<T> {

    NavigationResult handleNavigation(NavigationKey key, NavigationState<T> state, Navigation<T> navigation);

    void reapplyToCurrentState(NavigationState<T> state);
}
