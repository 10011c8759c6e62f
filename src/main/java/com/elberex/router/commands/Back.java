/*
 * Moves the current position one step up the history tree. The check stops the command when there
 * is no current node or no parent, so navigate can assume a parent exists.
 */
package com.elberex.router.commands;

import androidx.annotation.NonNull;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationResult;

public class Back<T> extends BaseCommand<T> {

    @Override
    public NavigationKey getKey() {
        return NavigationKey.Back;
    }

    @Override
    public void navigate(@NonNull Navigation<T> navigation) {
        final Node<StackEntry<T>> current = state.getCurrentNode();
        final Node<StackEntry<T>> parent = current.getParent();
        // The current node becomes a fresh node that carries the parent's entry and points to the
        // grandparent; the old parent node and its children are left as they are.
        final Node<StackEntry<T>> root = new Node<>(parent.getData(), parent.getParent());
        state.changeCurrentNodeTo(root);
    }

    @Override
    public NavigationResult checkNavigation(@NonNull Navigation<T> navigation) {
        // The base check runs first, so a nested router that handles Back ends the command here
        // with Stop.
        NavigationResult result = super.checkNavigation(navigation);
        if (result == NavigationResult.Ok &&
                (state.isCurrentNodeEmpty() ||
                        state.getCurrentNode().getParent() == null)) {
            result = NavigationResult.Stop;
        }
        return result;
    }

    @Override
    public NavigationCommand<T> constructSelf() {
        return new Back<>();
    }
}
