/*
 * Builds the rows of the favorite materials list. Every view holder is a FavoriteListHolder
 * inflated from item_favorite_list_holder and bound to the injected
 * FavoriteMaterialsListPresenter. deleteItem drops one row from the backing items.
 */
package com.elberex.profile.screens.favorites

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.profile.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class FavoriteMaterialsListAdapter @Inject constructor(
    val presenter: FavoriteMaterialsListPresenter
) : ComponentAdapter() {
    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Holders are bound to this adapter's own presenter, not the one passed in
        return FavoriteListHolder(inflateView(parent, R.layout.item_favorite_list_holder), this.presenter)
    }
    /**
     * Removes the row from items before notifying, so the RecyclerView animates just that one
     * removal against the already shortened list.
     */
    fun deleteItem(position: Int){
        items.removeAt(position)
        notifyItemRangeRemoved(position, 1)
    }
}
