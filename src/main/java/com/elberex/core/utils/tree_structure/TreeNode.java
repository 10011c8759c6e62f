package com.elberex.core.utils.tree_structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A node of a tree holding one data value; iterating a node visits it and all its descendants in
 * pre-order. The iteration works on a snapshot, so the tree may be changed while it is walked.
 */
public abstract class TreeNode<T> implements Iterable<TreeNode<T>>, Serializable {

    protected T data;
    protected TreeNode<T> parent;

    protected TreeNode(T data) {
        this.data = data;
    }

    public T data() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public TreeNode<T> parent() {
        return parent;
    }

    /** The direct children of this node. */
    public abstract Collection<? extends TreeNode<T>> subtrees();

    /** Attaches the given node (and its descendants) as a child of this node. */
    public abstract boolean add(TreeNode<T> subtree);

    /** Detaches the given direct child. */
    public abstract boolean dropSubtree(TreeNode<T> subtree);

    public boolean remove(TreeNode<T> subtree) {
        return dropSubtree(subtree);
    }

    public void clear() {
        for (TreeNode<T> child : new ArrayList<TreeNode<T>>(subtrees())) {
            dropSubtree(child);
        }
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return subtrees().isEmpty();
    }

    public TreeNode<T> root() {
        TreeNode<T> node = this;
        while (node.parent != null) {
            node = node.parent;
        }
        return node;
    }

    public int size() {
        int size = 0;
        for (TreeNode<T> ignored : this) {
            size++;
        }
        return size;
    }

    public boolean contains(TreeNode<T> node) {
        for (TreeNode<T> each : this) {
            if (each == node) {
                return true;
            }
        }
        return false;
    }

    /**
     * The nodes from this node down to the given descendant, both included; empty when the node
     * is not a descendant of this one.
     */
    public Collection<? extends TreeNode<T>> path(TreeNode<T> descendant) {
        LinkedList<TreeNode<T>> path = new LinkedList<>();
        TreeNode<T> node = descendant;
        while (node != null) {
            path.addFirst(node);
            if (node == this) {
                return path;
            }
            node = node.parent;
        }
        return new LinkedList<>();
    }

    public void traversePreOrder(TraversalAction<TreeNode<T>> action) {
        for (TreeNode<T> node : this) {
            if (action.isCompleted()) {
                return;
            }
            action.perform(node);
        }
    }

    @Override
    public Iterator<TreeNode<T>> iterator() {
        List<TreeNode<T>> nodes = new ArrayList<>();
        collect(this, nodes);
        return nodes.iterator();
    }

    private static <T> void collect(TreeNode<T> node, List<TreeNode<T>> into) {
        into.add(node);
        for (TreeNode<T> child : node.subtrees()) {
            collect(child, into);
        }
    }

    @Override
    public String toString() {
        return "TreeNode(" + data + ")";
    }
}
