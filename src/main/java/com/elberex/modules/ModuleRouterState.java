/*
 * Serializable snapshot of a module stack as a list of entries, each pairing a module id with the
 * arguments it started with.
 */
package com.elberex.modules;

import java.io.Serializable;
import java.util.List;

/**
 * A saved module stack, from the root to the current module.
 */
public class ModuleRouterState implements Serializable {

    /**
     * Stored as given, not copied; serializing it also needs the list implementation itself to be
     * serializable.
     */
    private final List<ModuleState> state;

    public ModuleRouterState(List<ModuleState> state) {
        this.state = state;
    }

    public List<ModuleState> getState() {
        return state;
    }

    public static class ModuleState implements Serializable {
        private final int id;
        private final ModuleArguments arguments;

        public ModuleState(int id, ModuleArguments arguments) {
            this.id = id;
            this.arguments = arguments;
        }

        public int getId() {
            return id;
        }

        public ModuleArguments getArguments() {
            return arguments;
        }
    }
}
