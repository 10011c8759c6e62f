/*
 * Shows a horizontal strip of text tabs as a RecyclerView. A private adapter holds the tab list
 * and keeps exactly one tab marked selected once any tab exists. An item decoration reserves space
 * after each item and draws a divider drawable there, skipping the last visible child. A click
 * reports the tab position to the registered listener and then moves the selection to that tab.
 * Without a listener, clicks neither report nor change the selection.
 */
package com.elberex.authorization.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.authorization.R;

import java.util.ArrayList;
import java.util.List;

public class ElberexTabView extends RecyclerView {

    private TabAdapter adapter;
    private OnTabClickListener onTabClickListener;

    public ElberexTabView(Context context) {
        super(context);
        prepare();
    }

    public ElberexTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepare();
    }

    public ElberexTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepare();
    }

    private void prepare() {
        // Horizontal and not reversed, so tabs run left to right in insertion order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        ElberexItemDecoration itemDecoration = new ElberexItemDecoration(getContext(), R.drawable.divider_tab);
        adapter = new TabAdapter();
        setAdapter(adapter);
        setLayoutManager(layoutManager);
        addItemDecoration(itemDecoration);
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public void addTab(String title) {
        adapter.add(new Tab(title));
    }

    /**
     * The string resource is resolved when the tab is added, so a later locale change does not
     * update it.
     */
    public void addTab(int title) {
        adapter.add(new Tab(getContext().getString(title)));
    }

    public void selectTab(int index) {
        adapter.selectTab(index);
    }

    private class ElberexItemDecoration extends RecyclerView.ItemDecoration {

        private final Drawable drawable;
        private final Rect drawablePadding;
        private final Rect viewBounds;

        private ElberexItemDecoration(Context context, int resId) {
            drawable = ContextCompat.getDrawable(context, resId);
            drawablePadding = new Rect();
            viewBounds = new Rect();
            if (drawable != null)
                drawable.getPadding(drawablePadding);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            // Saves the canvas state, and the matching restore undoes any state the drawable's
            // draw call leaves on the canvas.
            c.save();
            final int top = drawablePadding.top;
            // Every divider is placed at the drawable's top padding and has its intrinsic height.
            final int bottom = top + drawable.getIntrinsicHeight();
            final int count = parent.getChildCount();
            // Stops one short of the child count, so nothing is drawn after the last visible
            // child, and a single child gets no divider.
            for (int i = 0; i < count - 1; i++) {
                final View child = parent.getChildAt(i);
                final LayoutManager lm = parent.getLayoutManager();
                lm.getDecoratedBoundsWithMargins(child, viewBounds);
                // Adding the translation makes the divider follow a child while it animates. With
                // a right edge of 200 and a divider width of 2, the divider spans 198 to 200.
                final int right = viewBounds.right + Math.round(child.getTranslationX());
                final int left = right - drawable.getIntrinsicWidth();
                drawable.setBounds(left, top, right, bottom);
                drawable.draw(c);
            }
            c.restore();
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // The right inset is the divider width plus the right padding, so the divider that
            // onDraw aligns to the decorated right edge lands in this reserved space.
            outRect.set(drawablePadding.left, 0, drawablePadding.right + drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    public interface OnTabClickListener {
        void onTabClick(View view, int index);
    }

    private class TabAdapter extends RecyclerView.Adapter<TabViewHolder> {

        private final List<Tab> tabList;
        /**
         * Index of the tab currently marked selected. It starts at 0, which is valid once the
         * first tab is added.
         */
        private int lastSelectedTab;

        private TabAdapter() {
            tabList = new ArrayList<>();
        }

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TabViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.widget_tab, parent, false));
        }

        @Override
        public void onBindViewHolder(TabViewHolder holder, int position) {
            holder.update(tabList.get(position));
        }

        @Override
        public int getItemCount() {
            return tabList.size();
        }

        private void selectTab(int index) {
            // An index past the end is clamped to the last tab, so index 5 with three tabs selects
            // index 2.
            if (index >= tabList.size()) {
                index = tabList.size() - 1;
            }
            // The old tab is cleared before the new one is set, so reselecting the same index
            // still leaves it selected.
            tabList.get(lastSelectedTab).isSelected = false;
            tabList.get(index).isSelected = true;
            lastSelectedTab = index;
            // Rebinds every row, because both the old and the new selected rows change their look.
            notifyDataSetChanged();
        }

        private void add(Tab tab) {
            tabList.add(tab);
            // The first tab added becomes selected automatically.
            if (tabList.size() == 1) selectTab(0);
        }
    }

    public static class Tab {
        private final String title;
        private boolean isSelected;

        private Tab(String title) {
            this.title = title;
        }
    }

    private class TabViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final View select;

        private TabViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            select = itemView.findViewById(R.id.select);
            itemView.setOnClickListener((view) -> {
                int position = this.getAdapterPosition();
                // The position is NO_POSITION while the adapter has pending changes, and such
                // clicks are ignored.
                if (onTabClickListener != null && position != RecyclerView.NO_POSITION) {
                    onTabClickListener.onTabClick(view, position);
                    // The listener runs before the selection moves, so during the callback the
                    // previous tab is still marked selected.
                    adapter.selectTab(position);
                }
            });
        }

        private void update(Tab tab) {
            title.setText(tab.title);
            title.setSelected(tab.isSelected);
            // INVISIBLE keeps the indicator's space in the layout, so the title does not shift
            // when the selection changes.
            select.setVisibility(tab.isSelected ? VISIBLE : INVISIBLE);
        }
    }
}
