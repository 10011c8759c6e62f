/*
 * Forward specialised for Module items. While the root has no children, the new module is appended
 * under the current node like a plain forward; once the root has any child, each further start
 * replaces the current entry, so this never adds a level beyond that. It keeps Forward's key, and
 * state.getRoot() must not be null.
 */
package com.elberex.router.commands;

import androidx.annotation.NonNull;

import com.elberex.dataset.tree.Node;
import com.elberex.modules.Module;
import com.elberex.modules.ModuleManager;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;

public class StartModule extends Forward<Module> {

    private final ModuleManager moduleManager;

    public StartModule(final ModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    @Override
    public void navigate(@NonNull Navigation<Module> navigation) {
        if (state.getRoot().getChildren().size() > 0) {
            // Replace is bound to the same state before navigate, because it reads the state
            // field.
            NavigationCommand<Module> command = new Replace<>();
            command.setEnvironment(state);
            command.navigate(navigation);
        } else {
            final Node<StackEntry<Module>> node =
                    new Node<>(navigation.getEntry(), state.getCurrentNode());
            state.getCurrentNode().getChildren().add(node);
            state.changeCurrentNodeTo(node);
        }
    }

    @Override
    public NavigationCommand<Module> constructSelf() {
        // The same manager is passed on so a copy run by a nested router keeps it.
        return new StartModule(this.moduleManager);
    }
}
