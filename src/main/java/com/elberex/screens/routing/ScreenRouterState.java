/*
 * Holds a serializable screen stack as a list of entries, each naming a screen class, its
 * arguments and a tag. The list is stored as given, not copied.
 */
package com.elberex.screens.routing;

import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;

import java.io.Serializable;
import java.util.List;

/**
 * A saved screen stack, from the root to the current screen.
 */
public class ScreenRouterState implements Serializable {

    public final List<ScreenState> stack;

    public ScreenRouterState(List<ScreenState> stack) {
        this.stack = stack;
    }

    /**
     * Writing an entry also writes its arguments and tag, so the arguments object must be
     * serializable for the state to be saved.
     */
    public static class ScreenState implements Serializable {
        public final Class<? extends Screen<?, ?, ?, ?, ?>> screenCls;
        public final ScreenArguments arguments;
        public final String tag;

        public ScreenState(Class<? extends Screen<?, ?, ?, ?, ?>> screenCls, ScreenArguments arguments, String tag) {
            this.screenCls = screenCls;
            this.arguments = arguments;
            this.tag = tag;
        }
    }
}
