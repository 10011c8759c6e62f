package com.elberex.dataset.tree;

/**
 * A tree given by its root node; setting a new root drops the old nodes.
 */
public class Tree<T> {

    private Node<T> root;

    public Node<T> getRoot() {
        return root;
    }

    public void setRoot(T data) {
        root = new Node<>(data, null);
    }

    public boolean isEmpty() {
        return root == null;
    }

    public void clear() {
        root = null;
    }
}
