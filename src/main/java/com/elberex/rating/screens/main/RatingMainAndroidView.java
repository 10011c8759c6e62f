/*
 * Hosts the rating list screen: it wires RatingAdapter to a linear layout manager, adds two item
 * decorations and a conditions button, and forwards clicks, the sync menu item and scroll events
 * to the presenter. When scrolling reaches a loading row at the top or bottom edge, it asks the
 * presenter for the neighbouring page and passes the rating next to that row. The other public
 * methods let the presenter push data, placeholders, selection, scrolling and error messages into
 * the adapter and widgets, and report empty and non-empty states to an optional listener.
 */
package com.elberex.rating.screens.main;

import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.core.ExtensionsKt;
import com.elberex.core.OnEmptyStateListener;
import com.elberex.core.screens.ElberexListView;
import com.elberex.core.services.Notifier;
import com.elberex.core.view.ThrottleFirstClickListener;
import com.elberex.core.view.decorators.RatingItemDecoration;
import com.elberex.core.view.decorators.StubLineDecorator;
import com.elberex.rating.R;
import com.elberex.rating.screens.main.holders.RatingItem;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class RatingMainAndroidView extends ElberexListView<RatingMainPresenter, RatingAdapter> {

    /**
     * Optional; onEmpty and onNotEmpty call it with true and false only when it has been set.
     */
    private OnEmptyStateListener emptyStateListener;
    private LinearLayoutManager layoutManager;
    private FloatingActionButton conditions;

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return layoutManager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rating_main_screen;
    }

    @Override
    protected int getEmptyViewLayoutId() {
        return R.layout.empty_employees;
    }

    @Override
    public void onEmpty() {
        super.onEmpty();
        if (emptyStateListener != null) {
            emptyStateListener.onStateChanged(true);
        }
    }

    @Override
    public void onNotEmpty() {
        super.onNotEmpty();
        if (emptyStateListener != null) {
            emptyStateListener.onStateChanged(false);
        }
    }

    @Override
    protected RatingAdapter createAdapter() {
        return new RatingAdapter(getPresenter());
    }

    @Override
    protected boolean useFixedSize() {
        return false;
    }

    @Override
    protected void bindView(View view) {
        // createLayoutManager only returns this field, which is null until this line, so it is set
        // before the base binding runs.
        layoutManager = new LinearLayoutManager(view.getContext());
        super.bindView(view);
        conditions = view.findViewById(R.id.conditions);
        // Clicks pass through ThrottleFirstClickListener before reaching the presenter.
        conditions.setOnClickListener(new ThrottleFirstClickListener(v -> {
            getPresenter().onConditionsClick();
        }));
        getRecyclerView().addItemDecoration(new StubLineDecorator(getContext(), null));
        getRecyclerView().addItemDecoration(new RatingItemDecoration(dpToPx(24),
                position -> {
                    RatingItem item = getAdapter().getItem(position);
                    // The 24 dp decoration applies to a position only when it holds a rating whose
                    // order is exactly 3; loading rows never match.
                    return item.isRating() && item.getRating().getOrder() == 3;
                })
        );
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // A placeholder at position 0 means more rows can load above; the rating at
                // position 1 is the first real row and is sent as the reference.
                if (firstVisible == 0) {
                    if (adapter.getItem(firstVisible).isLoading()) {
                        getPresenter().onScrolledToTop(adapter.getItem(firstVisible + 1).getRating());
                    }
                }
                // The lastVisible > 0 check keeps lastVisible - 1 a valid index and skips an empty
                // list, where both values are -1.
                if (lastVisible == adapter.getItemCount() - 1 && lastVisible > 0) {
                    if (adapter.getItem(lastVisible).isLoading()) {
                        getPresenter().onScrolledToBottom(adapter.getItem(lastVisible - 1).getRating());
                    }
                }
            }
        });
    }

    /**
     * selectType goes unchanged to RatingAdapter.set, which decides how the new items merge with
     * the shown rows.
     */
    public void setUpRating(List<RatingItem> ratings, int selectType) {
        getAdapter().set(ratings, selectType);
    }

    public void hideConditions() {
        conditions.hide();
    }

    public void showToastErrorLoading() {
        Notifier.notify(getRoot(), R.string.achievements_data_dwnld_error_alert_text,
                Notifier.Length.LONG);
    }

    public void showToastNetworkError() {
        Notifier.notify(getRoot(), R.string.common_internet_connect_error_alert_text,
                Notifier.Length.LONG);
    }

    public void showConditions() {
        conditions.show();
    }

    public void scrollToPosition(int userId) {
        // Takes a user ID, not a position; the adapter resolves it to a row index, and that row is
        // brought to the top with zero offset.
        layoutManager.scrollToPositionWithOffset(adapter.indexOf(userId), 0);
    }

    @Override
    public int getMenuResourceId() {
        return R.menu.menu_sync;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Only the sync item is handled here; any other item goes to the base class.
        if(item.getItemId() == R.id.sync){
            getPresenter().onSyncClick();
            return true;
        }
        return super.onMenuItemSelected(item);
    }

    public void selectUser(int userId) {
        getAdapter().setSelected(userId);
    }

    @Override
    public String getTitle() {
        return ExtensionsKt.getModuleTitle(this);
    }

    public void setEmptyStateListener(OnEmptyStateListener emptyStateListener) {
        this.emptyStateListener = emptyStateListener;
    }

    /**
     * Отобразить снизу лоадинг
     */
    void showBottomLoading() {
        adapter.showBottomLoading();
    }

    /**
     * Отобразить сверху лоадинг
     */
    void showTopLoading() {
        adapter.showTopLoading();
    }
}
