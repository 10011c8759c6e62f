/*
 * Shows one profile action card with a favourites counter and four tappable areas, each reporting
 * its own key to the presenter. refreshState reads the favourites count from the bound widget to
 * show or hide the counter, then rebinds every click listener. The presenter is reached as a
 * WidgetClick, so it must implement that interface for the taps to work.
 */
package com.elberex.core.screens.profile.dataMain

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elberex.core.quantityString
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetDataWrapper
import com.elberex.screens.android.screen.list.ScreenViewHolder

class ProfileActionHolder(view: View, presenter: BaseProfileMainPresenter<*,*,*,*,*>) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*,*,*,*,*>>(view, presenter) {

    /**
     * Views are looked up lazily on first use and cached for the life of this holder, so each id
     * is searched only once.
     */
    private val favoriteCount: TextView by lazy {
        itemView.findViewById<TextView>(R.id.favorite_count)
    }

    private val favoriteLayout: ConstraintLayout by lazy {
        itemView.findViewById<ConstraintLayout>(R.id.favorite_layout)
    }

    private val infoLayout: ConstraintLayout by lazy {
        itemView.findViewById<ConstraintLayout>(R.id.info_layout)
    }

    private val downloadsLayout: ConstraintLayout by lazy {
        itemView.findViewById<ConstraintLayout>(R.id.downloads_layout)
    }

    private val settingsLayout: ConstraintLayout by lazy {
        itemView.findViewById<ConstraintLayout>(R.id.settings_layout)
    }

    override fun refreshState(actualData: Widget) {
        // Expects the widget's data to be a WidgetDataWrapper; the cast fails for any other
        // payload type.
        val data = actualData.data as WidgetDataWrapper
        // A count of zero or less hides the counter entirely rather than showing an empty or zero
        // label.
        if(data.favoritesCount > 0){
            favoriteCount.visibility = View.VISIBLE
            // The count is passed twice: once to pick the plural form and once as the format
            // argument, so 3 picks the form for three and inserts 3.
            favoriteCount.text = quantityString(R.plurals.common_d_materials_text, data.favoritesCount, data.favoritesCount)
        }else{
            favoriteCount.visibility = View.GONE
        }

        // Listeners are set again on every refresh, each replacing the one before, so a recycled
        // holder never keeps an old action.
        favoriteLayout.setOnClickListener {
            (presenter as WidgetClick).onWidgetClick("favorites", null, "favorites")
        }

        infoLayout.setOnClickListener {
            (presenter as WidgetClick).onWidgetClick("info", null, null)
        }

        downloadsLayout.setOnClickListener {
            (presenter as WidgetClick).onWidgetClick("downloads", null, null)
        }

        settingsLayout.setOnClickListener {
            (presenter as WidgetClick).onWidgetClick("settings", null, null)
        }
    }
}
