package com.elberex.screens.android.app.modulehandlers;

import com.elberex.dataset.tree.Node;
import com.elberex.modules.ContainerModule;
import com.elberex.modules.Module;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationState;

/**
 * Tells whether a module navigation happens inside a container module.
 */
final class ModuleChains {

    private ModuleChains() {
    }

    /**
     * True when the module is a container, or when it goes (or, for Back, leaves) under a container
     * in the current stack.
     */
    static boolean isInContainer(NavigationKey key, Module module, NavigationState<Module> state) {
        if (key != NavigationKey.Back && module instanceof ContainerModule) {
            return true;
        }
        if (key == NavigationKey.NewRoot) {
            return false;
        }
        for (Node<StackEntry<Module>> node = state.getCurrentNode(); !state.isEmpty(node); node = node.getParent()) {
            if (node.getData().getItem() instanceof ContainerModule) {
                return true;
            }
        }
        return false;
    }
}
