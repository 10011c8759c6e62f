package com.elberex.dataset.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree node: its data, a link to its parent and a mutable list of children. Creating a node does
 * not add it to the parent's children; callers do that where they mean to.
 */
public class Node<T> {

    private final T data;
    private final Node<T> parent;
    private final List<Node<T>> children = new ArrayList<>();

    public Node(T data, Node<T> parent) {
        this.data = data;
        this.parent = parent;
    }

    public T getData() {
        return data;
    }

    public Node<T> getParent() {
        return parent;
    }

    public List<Node<T>> getChildren() {
        return children;
    }
}
