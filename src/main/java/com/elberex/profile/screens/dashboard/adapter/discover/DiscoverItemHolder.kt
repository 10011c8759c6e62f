/*
 * Renders one Discover card with its image, name, like count and view count. A tap on the card
 * reports its id; a tap on the like count instead reports a DiscoverPair with a null id.
 */
package com.elberex.profile.screens.dashboard.adapter.discover

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.elberex.core.setTint
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.results_widget.Discover
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

public class DiscoverItemHolder(val view: View, clickListener: DashboardAdapter.WidgetClickListener)
    : CommonWidgetHolder<Discover>(view) {

    private val colorList = ContextCompat.getColorStateList(itemView.context, R.color.selector_secondary_toggle)

    /**
     * Views are looked up lazily on first use; the init block touches likes, so that lookup
     * happens at construction.
     */
    private val image: ElberexImageView by lazy {
        itemView.findViewById<ElberexImageView>(R.id.image)
    }
    private val name: TextView by lazy {
        itemView.findViewById<TextView>(R.id.name)
    }
    private val likes: TextView by lazy {
        itemView.findViewById<TextView>(R.id.like_count)
    }
    private val views: TextView by lazy {
        itemView.findViewById<TextView>(R.id.watch_count)
    }

    override fun onBind(actualData: Discover) {
        super.onBind(actualData)
        image.setImage(actualData.image)
        name.text = actualData.name
        likes.text = actualData.likes.toString()
        // Only a value of 1 marks the counter selected (liked = 0 or 2 leaves it unselected); the
        // tint from the selector list then follows that state.
        likes.isSelected = actualData.liked == 1
        likes.setTint(colorList)
        views.text = actualData.views.toString()
        views.isSelected = actualData.viewed == 1
        views.setTint(colorList)
    }

    init {
        itemView.setOnClickListener {
            actualData?.let {
                clickListener.onWidgetClick("discover", it.id, null)
            }
        }
        likes.setOnClickListener {
            actualData?.let {
                // The refresh callback rebinds this same holder, so new counts and selection show
                // without going through the adapter.
                clickListener.onWidgetClick("discover", null, DiscoverPair(it) { discover: Discover ->
                    onBind(discover)
                })
            }
        }
    }

}
