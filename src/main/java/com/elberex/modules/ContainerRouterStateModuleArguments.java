package com.elberex.modules;

import java.util.List;

/**
 * Arguments of a container module: the saved states of the modules it hosted.
 */
public class ContainerRouterStateModuleArguments implements ModuleArguments {

    private final List<ModuleRouterState.ModuleState> state;

    public ContainerRouterStateModuleArguments(List<ModuleRouterState.ModuleState> state) {
        this.state = state;
    }

    public List<ModuleRouterState.ModuleState> getState() {
        return state;
    }
}
