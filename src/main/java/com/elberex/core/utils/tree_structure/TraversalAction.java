/*
 * A per-node callback for tree nodes, with a completion flag callers can query.
 */
package com.elberex.core.utils.tree_structure;

public interface TraversalAction<T extends TreeNode<?>> {
    void perform(T node);

    boolean isCompleted();
}
