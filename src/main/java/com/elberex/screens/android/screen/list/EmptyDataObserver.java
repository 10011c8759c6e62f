/*
 * Watches a RecyclerView adapter and, after each full change, insert or remove, compares its item
 * count with a threshold. It tells the listener onEmpty when the count is at or below the
 * threshold, and onNotEmpty otherwise. Range-changed and moved notifications keep the base
 * behaviour and trigger no check.
 */
package com.elberex.screens.android.screen.list;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyDataObserver extends RecyclerView.AdapterDataObserver {
    private final RecyclerView.Adapter<?> adapter;
    private final OnEmptyListener listener;
    private final int minCount;

    public EmptyDataObserver(RecyclerView.Adapter<?> adapter, OnEmptyListener listener) {
        // With a threshold of 0, only an adapter with no items counts as empty.
        this(adapter, listener, 0);
    }

    public EmptyDataObserver(RecyclerView.Adapter<?> adapter, OnEmptyListener listener, int minCount) {
        this.adapter = adapter;
        this.listener = listener;
        this.minCount = minCount;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        updateEmptyState();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        updateEmptyState();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        updateEmptyState();
    }

    private void updateEmptyState() {
        // The comparison is inclusive: with minCount 2, a count of 2 calls onEmpty and a count of
        // 3 calls onNotEmpty. The listener is called after every qualifying notification, even
        // when the state has not changed.
        if (adapter.getItemCount() <= minCount) {
            listener.onEmpty();
        } else {
            listener.onNotEmpty();
        }
    }
}
