/*
 * Runs a list screen on a RecyclerView. Binding creates the layout manager and the adapter, then
 * registers the view as its own empty-state listener through an EmptyDataObserver. The observer
 * swaps between the list and an optional empty layout as the item count changes. An optional
 * swipe-to-refresh layout passes refresh requests to a registered listener, or else to the
 * presenter. A flag then routes the next progress fade-in and fade-out to that layout's spinner
 * instead of the base progress.
 */
package com.elberex.screens.android.screen.list;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.screens.android.R;
import com.elberex.screens.android.screen.base.AndroidView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

public abstract class AndroidListView<PRESENTER extends ListPresenter<?, ?, ?, ?>,
        ADAPTER extends RecyclerView.Adapter<?>>
        extends AndroidView<PRESENTER>
        implements SwipyRefreshLayout.OnRefreshListener, OnEmptyListener {

    /**
     * Set in bindView through createAdapter; it stays null before that.
     */
    public ADAPTER adapter;
    public RecyclerView list;
    protected ViewGroup emptyView;
    protected SwipyRefreshLayout refreshLayout;
    /**
     * When set, it takes swipe refreshes instead of the presenter.
     */
    private SwipyRefreshLayout.OnRefreshListener refreshListener;

    /**
     * True from a swipe until the next fadeOutProgress, so only the progress cycle that a swipe
     * starts uses the refresh spinner.
     */
    protected boolean bySwipe = false;

    @Override
    public void onRootInitialized(View root) {
        emptyView = root.findViewById(R.id.empty_view_container);
        // A layout id of 0 means no empty layout is inflated; the container is still hidden below.
        if (getEmptyViewLayoutId() != 0) {
            View empty = LayoutInflater.from(getContext()).inflate(getEmptyViewLayoutId(), emptyView, false);
            emptyView.addView(empty);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindView(View view) {
        // The refresh layout is optional; every later use checks for null.
        refreshLayout = view.findViewById(R.id.swipe_layout);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
            // Swipe is disabled unless a subclass overrides isSwipeEnabled, whose default is
            // false.
            refreshLayout.setEnabled(isSwipeEnabled());
            refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
            int[] attrs = {R.attr.eq_list_refresh_color};
            TypedArray ta = view.getContext().obtainStyledAttributes(attrs);
            try {
                // Falls back to black when the theme does not define the attribute.
                int color = ta.getColor(0, Color.BLACK);
                refreshLayout.setColorSchemeColors(color);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Recycled in finally, so the TypedArray is released even when reading the color
                // throws.
                ta.recycle();
            }
        }
        list = view.findViewById(R.id.list);
        RecyclerView.LayoutManager manager = createLayoutManager();
        // Auto-measure is turned on only when useFixedSize returns true, which is not the default.
        manager.setAutoMeasureEnabled(useFixedSize());
        list.setLayoutManager(manager);

        adapter = createAdapter();
        list.setAdapter(adapter);
        // Must follow setAdapter, since the observer attaches to the adapter. Empty state is first
        // checked on the adapter's next change notification, not here.
        registerEmptyListener(this);
    }

    @Override
    public void showed() {
        // Clears any spinner left running from an earlier refresh before the base showed runs.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        super.showed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_list;
    }

    @Override
    public void fadeInProgress() {
        if (bySwipe && refreshLayout != null && isSwipeEnabled()) {
            // Posted to the layout so the state changes on its message queue rather than right
            // away.
            refreshLayout.post(() -> refreshLayout.setRefreshing(true));
        } else {
            super.fadeInProgress();
        }
    }

    @Override
    public void fadeOutProgress() {
        if (bySwipe && refreshLayout != null && isSwipeEnabled()) {
            refreshLayout.post(() -> refreshLayout.setRefreshing(false));
        } else {
            super.fadeOutProgress();
        }
        // Cleared whatever branch ran, so a later load not started by a swipe uses the base
        // progress.
        bySwipe = false;
    }

    protected ADAPTER getAdapter() {
        return adapter;
    }

    protected boolean useFixedSize() {
        return false;
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /**
     * Create presentation adapter for {@link #list}
     * Should be used only in {@link #bindView(View)} method!
     * If you need access to adapter - use {@link #adapter} field.
     */
    protected abstract ADAPTER createAdapter();

    public void refreshItem(int item) {
        // Takes an adapter position, not an item id.
        adapter.notifyItemChanged(item);
    }

    public void refreshAll() {
        adapter.notifyDataSetChanged();
    }

    /**
     * May use to attach list item decorators or item touch helpers
     */
    protected RecyclerView getRecyclerView() {
        return list;
    }

    public void disableRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
        }
    }

    public void enableRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Set before dispatch, so progress calls the handler makes use the spinner.
        bySwipe = true;
        if (refreshListener == null) {
            getPresenter().onRefresh();
        } else {
            refreshListener.onRefresh(direction);
        }
    }


    /**
     * Layout inflated into the empty view container; 0 means none.
     */
    protected int getEmptyViewLayoutId() {
        return 0;
    }

    /**
     * Item count at or below this threshold counts as empty; for example, with 1 and a single
     * header item, the empty view shows.
     */
    protected int getMinCount() {
        return 0;
    }

    @Override
    public void onEmpty() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        list.setVisibility(View.GONE);
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNotEmpty() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        list.setVisibility(View.VISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * You may register an empty handle listener to handle no-data case. {@link OnEmptyListener}
     * or use {@link #getEmptyViewLayoutId()} method to inflate alternative layout when no data exists
     * (void by default)
     */
    public void registerEmptyListener(OnEmptyListener listener) {
        // Each call adds another observer, and bindView already registers this view. Listeners
        // added later run alongside it, each with getMinCount read at the moment of registration.
        adapter.registerAdapterDataObserver(new EmptyDataObserver(adapter, listener, getMinCount()));
    }

    public void setOnRefreshListener(SwipyRefreshLayout.OnRefreshListener listener) {
        refreshListener = listener;
    }
}
