/*
 * Swaps the current entry for a new one at the same place in the tree. Under a parent, sibling
 * nodes whose item equals the current item are removed and the new entry is added as a child of
 * that parent; at the root, the history root is set to the new entry.
 */
package com.elberex.router.commands;

import androidx.annotation.NonNull;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;

import java.util.List;

public class Replace<T> extends BaseCommand<T> {

    @Override
    public NavigationKey getKey() {
        return NavigationKey.Replace;
    }

    @Override
    public void navigate(@NonNull Navigation<T> navigation) {
        // Requires a current node; Router.replace sends the empty case to SetRoot instead.
        final Node<StackEntry<T>> current = state.getCurrentNode();
        final Node<StackEntry<T>> parent = current.getParent();
        if (parent != null) {
            final List<Node<StackEntry<T>>> children = parent.getChildren();
            // Every child whose item equals the current item is removed, including equal siblings;
            // stepping the index back keeps the scan from skipping the node that slides into slot
            // i.
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i).getData().getItem().equals(current.getData().getItem())) {
                    children.remove(i);
                    i--;
                }
            }
        }
        final Node<StackEntry<T>> newCurrent;
        if (parent != null) {
            newCurrent = new Node<>(navigation.getEntry(), parent);
            parent.getChildren().add(newCurrent);
        } else {
            // On the root, parent is null, so the new entry becomes the history root.
            state.getHistory().setRoot(navigation.getEntry());
            newCurrent = state.getRoot();
        }
        state.changeCurrentNodeTo(newCurrent);
    }

    @Override
    public NavigationCommand<T> constructSelf() {
        // Fresh instance so a nested router can bind its own state to it.
        return new Replace<>();
    }
}
