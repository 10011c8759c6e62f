package com.elberex.router.navigation;

import com.elberex.dataset.tree.Node;
import com.elberex.dataset.tree.Tree;
import com.elberex.router.StackEntry;

/**
 * The navigation history of a router and the node that is current in it.
 */
public class NavigationState<T> {

    private final Tree<StackEntry<T>> history = new Tree<>();
    private Node<StackEntry<T>> currentNode;

    public Tree<StackEntry<T>> getHistory() {
        return history;
    }

    public Node<StackEntry<T>> getRoot() {
        return history.getRoot();
    }

    public Node<StackEntry<T>> getCurrentNode() {
        return currentNode;
    }

    public void changeCurrentNodeTo(Node<StackEntry<T>> node) {
        currentNode = node;
    }

    public boolean isRootEmpty() {
        return isEmpty(history.getRoot());
    }

    public boolean isCurrentNodeEmpty() {
        return isEmpty(currentNode);
    }

    /**
     * True for a missing node and for a node without data.
     */
    public boolean isEmpty(Node<StackEntry<T>> node) {
        return node == null || node.getData() == null;
    }
}
