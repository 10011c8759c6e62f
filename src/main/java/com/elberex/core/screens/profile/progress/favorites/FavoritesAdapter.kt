/*
 * Supplies FavoriteHolder cards for favorite components and lets a holder remove its own row once
 * the presenter finishes handling a card click.
 */
package com.elberex.core.screens.profile.progress.favorites

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.screens.types.base.presenter.Presenter

class FavoritesAdapter(
    val listener: BaseProfileMainPresenter<*, *, *, *, *>,
) : ComponentAdapter() {

    init {
        setHasStableIds(true)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ) = FavoriteHolder(inflateView(parent, R.layout.material_holder_ds), listener) { position ->
        items.removeAt(position)
        // Removal is announced for that single position, so the remaining rows shift up instead of
        // being fully rebound.
        notifyItemRemoved(position)
    }

}
