/*
 * Moves back to the nearest entry carrying a given mark, looking first in the nested router of the
 * current entry and then up this router's own history. The check answers Ok only when a nested
 * router or an ancestor holds the mark, so navigate runs only when there is somewhere to go.
 */
package com.elberex.router.commands;

import androidx.annotation.NonNull;

import com.elberex.dataset.tree.Node;
import com.elberex.router.Router;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationResult;

public class BackToMark<T> extends BaseCommand<T> {

    private final String mark;

    public BackToMark(final @NonNull String mark) {
        this.mark = mark;
    }

    @Override
    public NavigationKey getKey() {
        return NavigationKey.BackToMark;
    }

    @Override
    public void navigate(@NonNull Navigation<T> navigation) {
        Node<StackEntry<T>> node;
        boolean errorFound = false;
        // A mark found in the nested router takes priority over one in this router's own history.
        node = findNodeWithMarkInInnerRouter();
        if (node == null) {
            for (node = state.getCurrentNode();
                 !state.isEmpty(node)
                         && !mark.equals(node.getData().getMark());
                 node = node.getParent()) {
            }
        } else {
            // This flag records that the match lies in the nested router, not in this history.
            errorFound = true;
        }
        if (node != null) {
            if (errorFound) {
                // the mark belongs to the inner router, so it handles the navigation
                state.getCurrentNode().getData()
                        .getRouter()
                        .applyCommand(
                                new BackToMark<>(mark),
                                new Navigation<>()
                        );
            } else {
                // The new current node carries the marked entry and the marked node's parent, so
                // the marked position itself becomes current.
                final Node<StackEntry<T>> root = new Node<>(node.getData(), node.getParent());
                state.changeCurrentNodeTo(root);
            }
        }
    }

    @Override
    public NavigationResult checkNavigation(@NonNull Navigation<T> navigation) {
        NavigationResult result = super.checkNavigation(navigation);
        if (result == NavigationResult.Ok) {
            // The nested router is checked again here in case it holds the mark.
            if (findNodeWithMarkInInnerRouter() != null) {
                return NavigationResult.Ok;
            }
            Node<StackEntry<T>> node;
            for (node = state.getCurrentNode();
                 !state.isEmpty(node)
                         && !mark.equals(node.getData().getMark());
                 node = node.getParent()) {
            }
            if (node == null) {
                result = NavigationResult.Stop;
            }
        }
        return result;
    }

    /**
     * Walks the nested router's history from its current node toward its root and returns the node
     * where the walk stops, or null when there is no current node or no nested router.
     */
    private Node<StackEntry<T>> findNodeWithMarkInInnerRouter() {
        Node<StackEntry<T>> node;
        // With no current node there is no nested router to search.
        final Router<T> innerRouter = state.isCurrentNodeEmpty() ? null
                : state.getCurrentNode().getData().getRouter();
        node = innerRouter != null ? innerRouter.getCurrentItemNode() : null;
        while (!state.isEmpty(node) && !mark.equals(node.getData().getMark())) {
            node = node.getParent();
        }
        return node;
    }

    @Override
    public NavigationCommand<T> constructSelf() {
        return new BackToMark<>(mark);
    }
}
