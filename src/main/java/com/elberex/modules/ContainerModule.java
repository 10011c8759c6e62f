package com.elberex.modules;

/**
 * A module that hosts other modules; it starts with the module given by getStartModuleId.
 */
public abstract class ContainerModule extends Module {

    public abstract int getStartModuleId();

    public void startFirstModule(ModuleManager moduleManager) {
        moduleManager.startFirstModule(getStartModuleId(), getArguments());
    }
}
