package com.elberex.modules;

/**
 * A unit of navigation in the module router, identified by its id.
 */
public abstract class Module {

    private ModuleArguments arguments;

    public abstract int getId();

    public ModuleArguments getArguments() {
        return arguments;
    }

    public void setArguments(ModuleArguments arguments) {
        this.arguments = arguments;
    }

    /**
     * Called by the activity that hosts the module, before build and before the router gets the
     * arguments.
     */
    public void beforeStart() {
    }

    public void build() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
