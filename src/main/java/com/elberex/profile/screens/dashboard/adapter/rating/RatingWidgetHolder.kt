/*
 * Fills a user's rating card: name, avatar, place and points, with a word label next to the points
 * number. onBind casts its data to RatingData without a check, so binding any other WidgetData
 * throws ClassCastException.
 */
package com.elberex.profile.screens.dashboard.adapter.rating

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.quantityString
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.results_widget.RatingData
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

internal class RatingWidgetHolder(
        view: View,
        val clickListener: DashboardAdapter.WidgetClickListener
): CommonWidgetHolder<WidgetData>(view) {
    /**
     * All five views are found at construction, not lazily. A layout without one of these ids
     * makes findViewById return null, and assigning that null to a non-null property throws.
     */
    private val pointsText: TextView = itemView.findViewById(R.id.user_points_text)
    private val avatar: ElberexImageView = itemView.findViewById(R.id.user_avatar)
    private val place: TextView = itemView.findViewById(R.id.user_place)
    private val points: TextView = itemView.findViewById(R.id.user_points)
    private val name: TextView = itemView.findViewById(R.id.user_name)

    override fun onBind(actualData: WidgetData) {
        super.onBind(actualData)
        val data = actualData as RatingData
        name.text = data.name
        avatar.setImage(data.avatar)
        // The place number is inserted into a formatted string resource instead of being shown
        // bare.
        place.text = itemView.context.getString(R.string.dashboard_rating_place_text, data.place)
        points.text = data.points.toString()
        // data.points picks the plural form of the label shown next to the bare number, so, for
        // example, 1 and 5 can give different word forms.
        pointsText.text = itemView.context.quantityString(R.plurals.common_point_without_number_text, data.points, data.points)
    }
}
