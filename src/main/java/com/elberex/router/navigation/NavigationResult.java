package com.elberex.router.navigation;

/**
 * Ok lets a navigation go on; Stop cancels the change of the history.
 */
public enum NavigationResult {
    Ok,
    Stop
}
