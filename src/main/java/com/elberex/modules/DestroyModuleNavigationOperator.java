/*
 * Calls onDestroy on the current module of the state for the keys that take it off the stack.
 * Whatever the key, it returns NavigationResult.Ok, so it never stops a navigation.
 */
package com.elberex.modules;

import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;

/**
 * Destroys the module that leaves the stack; Forward keeps the current module under the new one.
 */
public class DestroyModuleNavigationOperator implements NavigationOperator<Module> {

    @Override
    public NavigationResult handleNavigation(NavigationKey key, NavigationState<Module> state, Navigation<Module> navigation) {
        switch (key) {
            case NewRoot:
            case Replace:
            case Back:
            case BackToMark:
                // Skipped when the current node is empty, since there is no module to destroy.
                if (!state.isCurrentNodeEmpty()) {
                    // For BackToMark only the current module is destroyed here; modules between it
                    // and the mark get no onDestroy from this operator.
                    state.getCurrentNode().getData().getItem().onDestroy();
                }
                break;
            default:
                break;
        }
        return NavigationResult.Ok;
    }

    /**
     * Left empty, so reapplying to an existing state destroys nothing.
     */
    @Override
    public void reapplyToCurrentState(NavigationState<Module> state) {
    }
}
