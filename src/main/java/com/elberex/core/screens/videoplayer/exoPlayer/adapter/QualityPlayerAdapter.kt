/*
 * Builds the quality list: every row, whatever its type, inflates item_player_parameter and
 * becomes a QualityHolder sharing the one listener given here.
 */
package com.elberex.core.screens.videoplayer.exoPlayer.adapter

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

internal class QualityPlayerAdapter(private val clickListener: OnComponentClickListener) : ComponentAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val inflatedView = inflateView(parent, R.layout.item_player_parameter)
        // The cast fits the holder to the base class's generic signature; the type argument is
        // ignored, so all rows use one layout.
        return QualityHolder(inflatedView, clickListener)
                as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
    }
}
