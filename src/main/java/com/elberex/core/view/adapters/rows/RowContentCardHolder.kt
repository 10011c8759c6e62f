/*
 * View holder for a material card that sends clicks to the presenter. A tap on the favorites
 * container reports the row with the CLICK_FAVORITES tag, while a tap anywhere else on the card
 * reports it with no tag. Binding draws the current row into the MaterialComponentView and forces
 * a one-line title on tablets.
 */
package com.elberex.core.view.adapters.rows

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.view.MaterialComponentView
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class RowContentCardHolder<P>(
        itemView: View,
        presenter: P,
        val isTablet: Boolean
) : ScreenViewHolder<ComponentData, P>(itemView, presenter) where P : Presenter<*, *, *, *>, P : RowClickListener, P : ChipListener {

    /**
     * Resolved once per holder from the application's service assembly and used to give haptic
     * feedback on favorite taps.
     */
    private val hapticsService: HapticsService = BaseApp.getApplication().getAssembly().getInstance(HapticsService::class.java)

    init {
        itemView.findViewById<FrameLayout>(R.id.favorite_card_container).setOnClickListener {

            hapticsService.trigger(it)
            presenter.onComponentClick(actualData, RowClickListener.CLICK_FAVORITES)
            // Rebinds immediately after the presenter handles the favorite click, so the card
            // redraws from the row as it stands after that call.
            refreshState(actualData)
        }

        itemView.setOnClickListener {
            presenter.onComponentClick(actualData)
        }
    }

    override fun refreshState(contentData: ComponentData) {

        var materialView = itemView.findViewById<MaterialComponentView>(R.id.material_view)
        materialView.setMaterial(actualData)
        if (isTablet)
            itemView.findViewById<MaterialComponentView>(R.id.material_view).findViewById<TextView>(R.id.title).setLines(1)
    }
}
