/*
 * Shows one team member's avatar and name and reports taps on the row. The click handler is set
 * once in init and reads actualData only at tap time, so it always sends the id of the user bound
 * most recently. While actualData is null, a tap sends nothing.
 */
package com.elberex.profile.screens.dashboard.adapter.myteam

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.image.ErrorDesc
import com.elberex.core.view.results_widget.User
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

internal class MyTeamItemHolder(
        val view: View,
        val clickListener: DashboardAdapter.WidgetClickListener
) : CommonWidgetHolder<User>(view) {

    /**
     * Both views are looked up on first use and then cached for the life of the holder.
     */
    private val imageView by lazy { itemView.findViewById<ElberexImageView>(R.id.user_image) }
    private val userName by lazy { itemView.findViewById<TextView>(R.id.user_name) }

    init {
        view.setOnClickListener {
            actualData?.let {
                clickListener.onWidgetClick("team", it.id, null)
            }
        }
    }

    override fun onBind(actualData: User) {
        super.onBind(actualData)
        // An id of -1 skips filling the name and image and hides what the view showed for its
        // previous user.
        userName.visibility = if (actualData.id == -1) View.INVISIBLE else View.VISIBLE
        // The avatar always takes the name's visibility. INVISIBLE keeps the row's layout space,
        // so a placeholder user still takes up a slot.
        imageView.visibility = userName.visibility
        if(!(actualData.id == -1)) {
            userName.text = actualData.name
            // The error description is set before setImage, so a failed or missing image shows the
            // stub colour with the generic avatar drawable.
            imageView.setErrorDesc(
                    ErrorDesc(
                            R.color.stub,
                            R.drawable.ic_avatar_without_circle
                    )
            )
            imageView.setImage(actualData.image)
        }
    }
}
