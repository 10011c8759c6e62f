/*
 * Renders search results as an expandable list in which group headers and material rows use
 * different holders. getItemViewType checks each visible item for IsGroupComponent to choose GROUP
 * or ITEM. onCreateViewHolder then builds a SearchGroupHolder, which gets this adapter as its
 * expand listener, or wraps a material holder so it fits the expandable holder type. Clicks from
 * both kinds of row go to the supplied clickListener.
 */
package com.elberex.learningprograms.screens.search

import android.view.ViewGroup

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.components.ExpandableComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.core.view.adapters.materials.MaterialItemComponentHolder
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class SearchAdapter(
        private val clickListener: OnComponentClickListener
) : ExpandableComponentAdapter() {

    private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    companion object {
        // Action string sent along with a group's data when its expand button is clicked, so the
        // listener can tell these clicks apart.
        const val ACTION_SHOW_ALL_CLICK = "show_all"
        const val ITEM = 2
        const val GROUP = 1
    }

    init {
        setHasStableIds(true)
        // The minimum number of items shown per section is read from the configuration once, at
        // construction.
        setMinimalVisibleItems(configurationManager.configuration.getMinSectionCount())
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ExpandableViewHolder<Presenter<*, *, *, *>> {
        return when (type) {
            GROUP -> {
                SearchGroupHolder(inflateView(parent, R.layout.item_search_group_holder), clickListener, this)
            }
            else -> {
                WrapperExpandableHolder(MaterialItemComponentHolder(inflateView(parent, com.elberex.core.R.layout.item_material_clickable), clickListener))
            }
        }
    }

    override fun onBindViewHolder(holder: ExpandableViewHolder<Presenter<*, *, *, *>>, position: Int) {
        super.onBindViewHolder(holder, position)
    }

    override fun getItemViewType(position: Int): Int {
        // Every visible item is cast to ComponentData, so an item of any other type throws
        // ClassCastException here.
        return when ((getVisibleItems()[position] as ComponentData).contains(IsGroupComponent)) {
            true -> GROUP
            false -> ITEM
        }
    }
}
