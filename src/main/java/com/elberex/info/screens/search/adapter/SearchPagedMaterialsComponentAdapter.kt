/*
 * Extends the material list adapter so that binding the last position asks the pagination object
 * to load more. That makes scrolling to the end start the next page.
 */
package com.elberex.info.screens.search.adapter

import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.info.screens.materials.adapters.MaterialComponentAdapter
import com.elberex.info.screens.materials.adapters.OnFavoriteClick
import com.elberex.screens.types.base.presenter.Presenter

class SearchPagedMaterialsComponentAdapter(
    val pagination: ScrollDownPagination,
    listener: OnComponentClickListener,
    favoriteListener: OnFavoriteClick,
    maxVisibleElements: Int
) : MaterialComponentAdapter(listener, favoriteListener, maxVisibleElements) {

    override fun onBindViewHolder(holder: ExpandableViewHolder<Presenter<*, *, *, *>>, position: Int) {
        super.onBindViewHolder(holder, position)
        // This runs on every bind of the last position, so binding that row again calls
        // onScrollIsDown again.
        if (position == itemCount - 1) {
            pagination.onScrollIsDown()
        }
    }
}
