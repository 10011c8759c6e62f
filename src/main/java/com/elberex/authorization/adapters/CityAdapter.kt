/*
 * Shows a list of CityBean items in Android's one-line simple_list_item_1 layout, with each row
 * showing the city's name.
 */
package com.elberex.authorization.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.elberex.authorization.data.CityBean

class CityAdapter(
        context: Context,
        cities: List<CityBean>
) : ArrayAdapter<CityBean>(
        context, android.R.layout.simple_list_item_1
) {

    init {
        // The cities are copied into the adapter's own list once, so later changes to the list
        // passed in do not show up.
        addAll(cities)
    }


    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        // The base view shows the item's toString text. That text is replaced with the city name
        // whenever the item is not null.
        val view = super.getView(position, convertView, parent) as TextView
        if (item != null) {
            view.text = item.name
        }
        return view
    }
}
