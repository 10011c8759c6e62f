/*
 * Puts the given entry at the root of the history and makes that root the current node; its key is
 * NewRoot.
 */
package com.elberex.router.commands;

import androidx.annotation.NonNull;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;

public class SetRoot<T> extends BaseCommand<T> {

    @Override
    public NavigationKey getKey() {
        return NavigationKey.NewRoot;
    }

    @Override
    public void navigate(@NonNull Navigation<T> navigation) {
        state.getHistory().setRoot(navigation.getEntry());
        // The root is read back from the history, so the current pointer refers to the node the
        // history actually holds.
        final Node<StackEntry<T>> root = state.getHistory().getRoot();
        state.changeCurrentNodeTo(root);
    }

    @Override
    public NavigationCommand<T> constructSelf() {
        return new SetRoot<>();
    }
}
