/*
 * Backs a list whose row 0 is a header and whose other rows are category titles, each followed by
 * a preview of its items. setData copies the category-to-items map and builds visibleItems, the
 * flat list that every position-based method reads. View types and holders are chosen from each
 * entry's position and class. expand and collapse take a category and the adapter position of its
 * row, splice that category's rows in visibleItems and report only the changed range. Subclasses
 * supply the header and item holders.
 */
package com.elberex.core.view.adapters.header_expandable;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.elberex.core.R;
import com.elberex.screens.android.screen.list.ListAdapter;
import com.elberex.screens.android.screen.list.ListPresenter;
import com.elberex.screens.android.screen.list.ScreenViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseHeaderExpandableAdapter<HEADER_DATA, P extends ListPresenter<?, ?, ?, ?> & ExpandablePresenter, DATA>
        extends ListAdapter<P, Object, ScreenViewHolder<Object, P>>
        implements HeaderableAdapter<HEADER_DATA, Category, DATA>{

    protected final int TYPE_STUB = 0;
    public static final int TYPE_CATEGORY = 1;
    protected final int TYPE_ITEM = 2;

    /**
     * Keeps categories in the order setData received them; getBeans scans it by status.
     */
    protected final Map<Category, List<DATA>> allData = new LinkedHashMap<>();
    /**
     * Flat row list: the header at index 0, then each category followed by its shown items;
     * getItem and getItemCount read only this.
     */
    protected final List<Object> visibleItems = new ArrayList<>();

    /**
     * Number of items shown under a collapsed category, and the count that expand and collapse
     * splice around.
     */
    protected int minVisibleElements;

    public BaseHeaderExpandableAdapter(@NonNull P presenter, int minVisibleElements) {
        super(presenter);
        this.minVisibleElements = minVisibleElements;
    }

    @Override
    public void onBindViewHolder(@NonNull ScreenViewHolder<Object, P> holder, int position, @NonNull List<Object> payloads) {

        if(holder instanceof ExpandableCategoryHolder) {
            // Position 1 is the first category, right after the header; elsewhere, a category
            // directly after another category means the previous one showed no items.
            if (position == 1) {
                ((ExpandableCategoryHolder) holder).setFirstGroup();
            } else if (position != 0 && (visibleItems.get(position - 1) instanceof Category)) {
                ((ExpandableCategoryHolder) holder).setIsPreviousCategory();
            }
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is always treated as the header, whatever object setData stored there.
        if (position == 0) return TYPE_STUB;
        if (getItem(position) instanceof Category) return TYPE_CATEGORY;
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    protected ScreenViewHolder<Object, P> onCreateViewHolder(@NonNull ViewGroup parent, int viewType, @NonNull P presenter) {
        if (viewType == TYPE_STUB) return headerHolder(parent, presenter);
        else if (viewType == TYPE_CATEGORY) return categoryHolder(viewType, parent, presenter, minVisibleElements);
        return itemHolder(parent, presenter);
    }

    @Override
    protected Object getItem(int position) {
        return visibleItems.get(position);
    }

    protected abstract ScreenViewHolder<Object, P> headerHolder(@NonNull ViewGroup parent, @NonNull P presenter);

    protected ScreenViewHolder<Object, P> categoryHolder(int viewType, @NonNull ViewGroup parent, @NonNull P presenter, int minVisibleElements) {
        return new ExpandableCategoryHolder<>(inflateView(parent, R.layout.item_statused_expandable_group), presenter, minVisibleElements);
    }

    protected abstract ScreenViewHolder<Object, P> itemHolder(@NonNull ViewGroup parent, @NonNull P presenter);

    @Override
    public void setData(HEADER_DATA header, Map<Category, List<DATA>> data) {
        allData.clear();
        visibleItems.clear();
        allData.putAll(data);
        visibleItems.add(0, header);
        for (Map.Entry<Category, List<DATA>> e : allData.entrySet()) {
            List<DATA> beans = e.getValue();
            // Example: with minVisibleElements 3, a list of 2 adds both items, and a list of 5
            // adds only its first 3.
            int min = Math.min(beans.size(), minVisibleElements);
            visibleItems.add(e.getKey());
            visibleItems.addAll(beans.subList(0, min));
        }
        notifyDataSetChanged();
    }

    public void expand(@NonNull Category category, int position) {
        // A category with no more items than the preview is never expanded; an unmatched status
        // yields an empty list, so nothing happens.
        if (getBeans(category).size() > minVisibleElements) {
            change(true, category, position);
        }
    }

    public void collapse(@NonNull Category category, int position) {
        change(false, category, position);
    }

    /**
     * Preconditions: category must be the same instance setData placed in visibleItems, because
     * Category keeps Object identity equality and indexOf relies on it; and the category must be
     * in the opposite state, showing the preview for expand and all its items for collapse.
     */
    protected void change(boolean expand, @NonNull Category category, int position) {
        List<DATA> beans = getBeans(category);
        int catPosition = visibleItems.indexOf(category);
        int firstPos = catPosition + 1;

        // Swap the preview items under the category for the full list, or the full list back for the preview
        if (expand) {
            // Example: minVisibleElements 3, five items, category at index 1: rows 2 to 4 are
            // removed and all five are reinserted at rows 2 to 6.
            for (int i = 0; i < minVisibleElements; i++ ) {
                visibleItems.remove(firstPos);
            }
            visibleItems.addAll(firstPos, beans);
        } else {
            // Removes as many rows as the category has items, each at firstPos; subList below
            // throws if the list is shorter than minVisibleElements.
            for (int i = firstPos; i < beans.size()+firstPos; i++) {
                visibleItems.remove(firstPos);
            }
            visibleItems.addAll(firstPos, beans.subList(0,minVisibleElements));
        }

        if(expand) {
            // The first minVisibleElements rows keep their positions, so only the extra ones are
            // reported; in the example, 2 rows are inserted at 5.
            notifyItemRangeInserted(firstPos + minVisibleElements, beans.size() - minVisibleElements);
        } else {
            notifyItemRangeRemoved(firstPos + minVisibleElements, beans.size() - minVisibleElements);
        }
        // Rebinds the category row at the position the caller passed.
        notifyItemChanged(position);

    }

    protected List<DATA> getBeans(Category category) {
        for (Map.Entry<Category, List<DATA>> e : allData.entrySet()) {
            // Matches by status rather than by instance and returns the first entry found, or an
            // empty list if none matches.
            if (e.getKey().status.equals(category.status)) return e.getValue();
        }
        return Collections.emptyList();
    }

}
