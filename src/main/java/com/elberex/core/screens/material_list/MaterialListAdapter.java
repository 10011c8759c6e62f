/*
 * Adapts an expandable list of MaterialGroupBean headers and MaterialListBean rows.
 * getItemViewType() marks group items with a reserved type, and onCreateViewHolder() uses it to
 * choose GroupHolder; every other row gets a MaterialHolder. notifyItemChanged(node) maps a
 * material to its row for refresh.
 */
package com.elberex.core.screens.material_list;

import android.view.ViewGroup;

import com.elberex.core.R;
import com.elberex.core.data.MaterialGroupBean;
import com.elberex.core.data.MaterialListBean;
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter;
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder;

import java.util.List;

public class MaterialListAdapter<PRESENTER extends MaterialCommonListPresenter<?, ?, ?, ?>> extends ExpandableListAdapter<PRESENTER, MaterialGroupBean, MaterialListBean> {

    /**
     * Group rows get this type; every other row keeps the base adapter's type.
     */
    public static final int group = -1;
    private final boolean isForMyTeam;

    public MaterialListAdapter(final PRESENTER presenter, int minimalVisibleItems, boolean isForMyTeam) {
        super(presenter);

        this.isForMyTeam = isForMyTeam;

        // Forwarded to the base adapter, which uses it for how many items stay visible.
        setMinimalVisibleItems(minimalVisibleItems);
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof MaterialGroupBean) {
            return group;
        }

        return super.getItemViewType(position);
    }

    @Override
    protected ExpandableViewHolder<PRESENTER> onCreateViewHolder(ViewGroup parent, int viewType, PRESENTER presenter) {
        if (viewType == group) {
            return new GroupHolder<>(inflateView(parent, R.layout.item_statused_expandable_group), presenter);
        }

        return new MaterialHolder<>(inflateView(parent, R.layout.item_training_results), presenter, false, isForMyTeam);
    }

    public void notifyItemChanged(MaterialListBean node) {
        // Only visible items are searched, so a material inside a collapsed group is not found and
        // no notification is sent.
        List<Object> items = getVisibleItems();
        for (int i = 0; i < items.size(); i++) {
            // Matches by equals() and stops at the first hit; the index in the visible list is
            // used as the adapter position.
            if (items.get(i).equals(node)) {
                notifyItemChanged(i);
                break;
            }
        }
    }
}
