/*
 * Shows a list of regions in a standard one-line list item, each displayed by its name.
 */
package com.elberex.authorization.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elberex.authorization.data.RegionBean;

import java.util.List;

public class RegionAdapter extends ArrayAdapter<RegionBean> {

    public RegionAdapter(final Context context, final List<RegionBean> regions) {
        super(context, android.R.layout.simple_list_item_1);
        addAll(regions);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // simple_list_item_1 is a single TextView, so the cast holds. Setting the name replaces
        // the default text that ArrayAdapter takes from toString.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }

    @Override
    public long getItemId(final int position) {
        // Ids are positions, so they change when items are inserted or removed.
        return position;
    }
}
