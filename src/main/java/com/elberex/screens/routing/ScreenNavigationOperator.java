/*
 * Calls construct on the screen carried by a navigation whenever the router performs a NewRoot or
 * Forward step, so those screens are built as they enter the stack.
 */
package com.elberex.screens.routing;

import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;
import com.elberex.screens.Screen;

/**
 * Navigation operator, that is responsible for handling navigation.
 * Constructs the screen when it is set as new root or pushed forward.
 */
public class ScreenNavigationOperator implements NavigationOperator<Screen<?, ?, ?, ?, ?>> {

    @Override
    public NavigationResult handleNavigation(NavigationKey key,
                                             NavigationState<Screen<?, ?, ?, ?, ?>> state,
                                             Navigation<Screen<?, ?, ?, ?, ?>> navigation) {
        // Any other key does nothing here, and the method returns null for every key.
        switch (key) {
            case NewRoot:
                navigation.getEntry().getItem().construct();
                break;
            case Forward:
                navigation.getEntry().getItem().construct();
                break;
        }

        return null;
    }

    /**
     * Empty, so reapplying operators to the current state never reconstructs screens through this
     * operator.
     */
    @Override
    public void reapplyToCurrentState(NavigationState<Screen<?, ?, ?, ?, ?>> state) {

    }
}
