/*
 * Adds a child list to TreeNode, kept in insertion order. add moves a node away from its old
 * MultiTreeNode parent, and dropSubtree detaches a direct child and clears its parent.
 */
package com.elberex.core.utils.tree_structure.multinode;

import com.elberex.core.utils.tree_structure.TreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A tree node with any number of children, kept in the order they were added. */
public class MultiTreeNode<T> extends TreeNode<T> {

    private final List<MultiTreeNode<T>> children = new ArrayList<>();

    public MultiTreeNode(T data) {
        super(data);
    }

    @Override
    public Collection<MultiTreeNode<T>> subtrees() {
        // Returns a copy, so changing the result leaves the tree alone, and TreeNode.clear can
        // drop children while it loops.
        return new ArrayList<>(children);
    }

    @Override
    public boolean add(TreeNode<T> subtree) {
        if (!(subtree instanceof MultiTreeNode)) {
            return false;
        }
        MultiTreeNode<T> node = (MultiTreeNode<T>) subtree;
        // The node leaves its old parent's list first, so it is not listed twice. Adding a node
        // again to its current parent moves it to the end.
        if (node.parent instanceof MultiTreeNode) {
            ((MultiTreeNode<T>) node.parent).children.remove(node);
        }
        node.parent = this;
        return children.add(node);
    }

    @Override
    public boolean dropSubtree(TreeNode<T> subtree) {
        if (subtree instanceof MultiTreeNode && children.remove(subtree)) {
            ((MultiTreeNode<T>) subtree).parent = null;
            return true;
        }
        return false;
    }
}
