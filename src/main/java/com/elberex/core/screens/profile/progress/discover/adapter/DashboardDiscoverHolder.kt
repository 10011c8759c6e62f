/*
 * Binds one Discover card and routes its clicks to the presenter under the "discover" key. A tap
 * on the card sends only the item id. A tap on the like counter sends a DiscoverPair holding the
 * current item and a callback that rebinds this holder with whatever updated Discover the receiver
 * hands back.
 */
package com.elberex.core.screens.profile.progress.discover.adapter

import com.elberex.profile.screens.dashboard.adapter.discover.DiscoverPair
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.results_widget.Discover
import com.elberex.core.setTint
import com.elberex.screens.android.screen.list.ScreenViewHolder

class DashboardDiscoverHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ScreenViewHolder<Discover, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val image: ElberexImageView by lazy {
        itemView.findViewById(R.id.image)
    }

    private val name: TextView by lazy {
        itemView.findViewById(R.id.name)
    }

    private val likes: TextView by lazy {
        itemView.findViewById(R.id.like_count)
    }

    private val views: TextView by lazy {
        itemView.findViewById(R.id.watch_count)
    }

    /**
     * Read eagerly at construction. The same state list tints both counters, so their color
     * follows isSelected.
     */
    private val colorList = ContextCompat.getColorStateList(
        itemView.context, R.color.selector_secondary_toggle
    )

    init {
        itemView.setOnClickListener {
            presenter.onWidgetClick(
                "discover",
                actualData.id,
                null
            )
        }
        likes.setOnClickListener {
            presenter.onWidgetClick(
                "discover",
                null,
                DiscoverPair(
                    actualData
                ) { updated -> refreshState(updated) }
            )
        }
    }

    override fun refreshState(discover: Discover) {
        image.setImage(discover.image)
        name.text = discover.name
        likes.text = discover.likes.toString()
        // Only the value 1 counts as liked. For example, liked = 1 with likes = 12 shows "12"
        // selected, while 0 or any other number shows it unselected.
        likes.isSelected = discover.liked == 1
        likes.setTint(colorList)
        views.text = discover.views.toString()
        views.isSelected = discover.viewed == 1
        views.setTint(colorList)
    }

}
