/*
 * Flattens a map of groups to item lists into one RecyclerView list in which each group header is
 * followed by its visible items. set stores the groups, and prepareList rebuilds the flat list:
 * all of a group's items when the group is expanded, otherwise only the first minimalCount.
 * expandGroup and collapseGroup change one group in place and send range notifications instead of
 * rebuilding everything. Before each bind, the holder receives the expanded state and whether
 * expansion is possible.
 */
package com.elberex.core.view.adapters.expandable;

import androidx.annotation.NonNull;

import com.elberex.screens.android.screen.list.ListAdapter;
import com.elberex.screens.types.base.presenter.Presenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class ExpandableListAdapter<PRESENTER extends Presenter<?, ?, ?, ?>, GROUP, ITEM> extends ListAdapter<PRESENTER, Object, ExpandableViewHolder<PRESENTER>> {

    /**
     * Mixed list of GROUP headers and ITEM rows, in display order; positions in the public methods
     * index into it.
     */
    private final List<Object> visibleItems = new LinkedList<>();
    private final Map<GROUP, List<ITEM>> groups = new LinkedHashMap<>();
    /**
     * Expansion is tracked by group object through equals, so it survives set and prepareList as
     * long as equal groups come back.
     */
    private final List<GROUP> expandedItems = new ArrayList<>();
    /**
     * Number of items shown under a collapsed group.
     */
    protected int minimalCount;
    private boolean removeEmptyGroups;

    public ExpandableListAdapter(PRESENTER presenter) {
        super(presenter);
    }

    @Override
    public void onBindViewHolder(@NonNull ExpandableViewHolder<PRESENTER> holder, int position, @NonNull List<Object> payloads) {
        // Flags are set before super binds, so the holder's binding code sees the current state.
        holder.setExpanded(isExpanded(position));
        holder.canExpand(canExpand(position));
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    protected Object getItem(int position) {
        return visibleItems.get(position);
    }

    protected List<Object> getItems() {
        return visibleItems;
    }

    /**
     * Every value in the map must be a non-null list, since sizes and subLists are taken from it.
     */
    public void set(final Map<GROUP, List<ITEM>> map) {
        groups.clear();
        if (removeEmptyGroups) {
            // A LinkedHashMap keeps the caller's order of groups when empty
            // ones are removed.
            Map<GROUP, List<ITEM>> newItems = new LinkedHashMap<>();
            for (Map.Entry<GROUP, List<ITEM>> entry : map.entrySet()) {
                if (!entry.getValue().isEmpty()) {
                    newItems.put(entry.getKey(), entry.getValue());
                }
            }
            groups.putAll(newItems);
        } else {
            groups.putAll(map);
        }
        prepareList();
    }


    public void prepareList() {
        visibleItems.clear();
        for (GROUP group : groups.keySet()) {
            visibleItems.add(group);
            List<ITEM> items = groups.get(group);
            // The group was just appended, so this index is its own header position.
            if (isExpanded(visibleItems.size() - 1)) {
                visibleItems.addAll(items);
            } else {
                visibleItems.addAll(items.subList(0, Math.min(minimalCount, items.size())));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * position must be a group header, as the value there is cast to GROUP and used as a map key.
     */
    public void expandGroup(int position) {
        Object group = visibleItems.get(position);
        if (!isExpanded(position)) {
            expandedItems.add((GROUP) group);
            expandGroup((GROUP) group, position, groups.get(group).size());
        }
    }

    public void collapseGroup(int position) {
        Object group = visibleItems.get(position);
        if (isExpanded(position)) {
            expandedItems.remove(group);
            expandGroup((GROUP) group, position, minimalCount);
        }
    }

    /**
     * Example: a header at 0 with 5 items and minimalCount 2. Expanding inserts items 2 to 4 at
     * index 3 and notifies three inserted rows; collapsing removes index 3 three times and
     * notifies the same range.
     */
    public void expandGroup(GROUP group, int position, int itemsCount) {
        List<ITEM> items = groups.get(group);
        if (items.size() > 0) {
            int count = Math.min(itemsCount, items.size());
            int visibleCount = Math.min(minimalCount, items.size());
            if (items.size() - itemsCount > 0) {
                // collapsing
                for (int i = visibleCount; i < items.size(); i++) {
                    // Each removal shifts the rest down, so the same index is removed again on
                    // every loop.
                    visibleItems.remove(position + 1 + visibleCount);
                }
                notifyItemRangeRemoved(position + visibleCount + 1, items.size() - visibleCount);
            } else {
                // expanding
                visibleItems.addAll(position + 1 + visibleCount, items.subList(visibleCount, items.size()));
                notifyItemRangeInserted(position + visibleCount + 1, count - visibleCount);
            }
            notifyItemChanged(position);
            // position + itemsCount + 1 is the row just after the group's remaining items, the
            // next header when there is one, which is rebound.
            if (getItemCount() > position + itemsCount + 1) {
                notifyItemChanged(position + itemsCount + 1);
            }
        }
    }

    public boolean isExpanded(int position) {
        Object object = visibleItems.get(position);
        return expandedItems.contains(object);
    }

    /**
     * Item rows are not map keys, so they return false.
     */
    public boolean canExpand(int position) {
        Object object = visibleItems.get(position);
        List<ITEM> items = groups.get(object);
        return items != null && items.size() > minimalCount;
    }

    /**
     * Only used by later rebuilds or expand and collapse calls; it does not refresh the list by
     * itself.
     */
    public final void setMinimalVisibleItems(int minimalCount) {
        this.minimalCount = minimalCount;
    }

    protected Map<GROUP, List<ITEM>> getGroups() {
        return groups;
    }

    protected List<Object> getVisibleItems() {
        return visibleItems;
    }

    /**
     * Returns the live list, so changing it changes isExpanded without rebuilding the list.
     */
    public List<GROUP> getExpandedItems() {
        return expandedItems;
    }

    public void setExpandedItems(List<GROUP> expandedItems) {
        this.expandedItems.clear();
        // The list is copied, so later changes to the argument have no effect here.
        this.expandedItems.addAll(expandedItems);
        prepareList();
    }

    /**
     * Set should empty groups be removed from list or not
     *
     * @param removeEmptyGroups true - remove empty groups from list, false - don't remove
     */
    public void setRemoveEmptyGroups(boolean removeEmptyGroups) {
        this.removeEmptyGroups = removeEmptyGroups;
    }
}
