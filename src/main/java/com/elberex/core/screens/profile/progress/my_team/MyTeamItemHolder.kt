/*
 * Binds one user cell of the my-team widget. The name, image and container views are looked up
 * lazily on first use. A click on the cell reports the bound user's id to the presenter as a team
 * widget click.
 */
package com.elberex.core.screens.profile.progress.my_team

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.image.ErrorDesc
import com.elberex.core.view.results_widget.User
import com.elberex.screens.android.screen.list.ScreenViewHolder

class MyTeamItemHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ScreenViewHolder<User, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val imageView: ElberexImageView by lazy { itemView.findViewById<ElberexImageView>(R.id.user_image) }
    private val userName: TextView by lazy { itemView.findViewById<TextView>(R.id.user_name) }
    private val myTeamWidgetItem: RelativeLayout by lazy { itemView.findViewById<RelativeLayout>(R.id.my_team_widget_item) }

    init {
        // actualData is read when the click happens, so the id sent belongs to the user bound at
        // that moment, not at construction. The presenter must implement WidgetClick, or the cast
        // throws.
        myTeamWidgetItem.setOnClickListener {
            (presenter as WidgetClick).onWidgetClick("team", actualData.id, null)
        }
    }

    override fun refreshState(actualData: User) {
        // Users with id -1 are not bound; their row hides the name and image it held before.
        val visibility = if (actualData.id != -1) View.VISIBLE else View.INVISIBLE
        // INVISIBLE rather than GONE keeps the space of the hidden views, so the cell keeps its
        // size in the row.
        userName.visibility = visibility
        imageView.visibility = visibility
        if (actualData.id != -1) {
            userName.text = actualData.name
            // Set before setImage so that a missing or failed image already has the stub colour
            // and avatar drawable to show.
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
