/*
 * Pushes a new entry as a child of the current node and makes it current. On a wholly empty state
 * it falls back to SetRoot, so this command also works when applied directly to an empty router.
 */
package com.elberex.router.commands;

import androidx.annotation.NonNull;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;

public class Forward<T> extends BaseCommand<T> {

    @Override
    public NavigationKey getKey() {
        return NavigationKey.Forward;
    }

    @Override
    public void navigate(@NonNull Navigation<T> navigation) {
        if (state.isCurrentNodeEmpty() && state.isRootEmpty()) {
            NavigationCommand<T> command = new SetRoot<>();
            // The helper command needs the same state bound before navigate reads it.
            command.setEnvironment(state);
            command.navigate(navigation);
        } else {
            final Node<StackEntry<T>> node = new Node<>(navigation.getEntry(), state.getCurrentNode());
            // The new node is also added to the current node's children, so the tree keeps both
            // links.
            state.getCurrentNode().getChildren().add(node);
            state.changeCurrentNodeTo(node);
        }
    }

    @Override
    public NavigationCommand<T> constructSelf() {
        return new Forward<>();
    }
}
