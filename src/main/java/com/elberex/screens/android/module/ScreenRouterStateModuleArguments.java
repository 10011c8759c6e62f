/*
 * The state is set once in the constructor and handed out as is, with no check, so a null state
 * passes straight through to the reader.
 */
package com.elberex.screens.android.module;

import com.elberex.modules.ModuleArguments;
import com.elberex.screens.routing.ScreenRouterState;

/**
 * Arguments that restore a module's saved screen stack.
 */
public class ScreenRouterStateModuleArguments implements ModuleArguments {

    private final ScreenRouterState state;

    public ScreenRouterStateModuleArguments(ScreenRouterState state) {
        this.state = state;
    }

    public ScreenRouterState getState() {
        return state;
    }
}
