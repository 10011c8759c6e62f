/*
 * Binds one rating widget row. The widget's payload is read as RatingData, and its name, avatar,
 * place and points are copied into five views that the holder looks up once.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.quantityString
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.string
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.results_widget.RatingData
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder

class RatingHolder(
    view: View,
    presenter: BaseProfileMainPresenter <*, *, *, *, *>
) : ScreenViewHolder<Widget, BaseProfileMainPresenter <*, *, *, *, *>>(view, presenter) {

    /**
     * These views are found once per holder and reused on every rebind.
     */
    private val pointsText: TextView = itemView.findViewById(R.id.user_points_text)
    private val avatar: ElberexImageView = itemView.findViewById(R.id.user_avatar)
    private val place: TextView = itemView.findViewById(R.id.user_place)
    private val points: TextView = itemView.findViewById(R.id.user_points)
    private val name: TextView = itemView.findViewById(R.id.user_name)

    override fun refreshState(actualData: Widget) {
        // This is an unchecked cast. A widget whose payload is not RatingData throws
        // ClassCastException here, so only rating widgets may reach this holder.
        val data = actualData.data as RatingData

        name.text = data.name
        avatar.setImage(data.avatar)
        place.text = string(R.string.dashboard_rating_place_text, data.place)
        // The bare number goes here. The label beside it comes from a plural resource that is
        // given the same value.
        points.text = data.points.toString()
        pointsText.text = quantityString(R.plurals.common_point_without_number_text, data.points, data.points)
    }


}
