/*
 * Binds one shop item's ComponentData to a grid cell and reports taps back to the listener given
 * at construction. Each optional component present on the item fills a text, the image, the
 * favorite state or a badge. Taps on the favorite view and on the whole cell go to the listener as
 * the "on_favorite_click" and "on_item_click" action strings.
 */
package com.elberex.gift_store.screens.main.adapter

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.PriceComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.haptics.HapticsService
import com.elberex.gift_store.R

class ShopItemComponentHolder(
    view: View,
    listener: OnComponentClickListener,
) : ComponentHolder(view) {
    private val title = view.findViewById<TextView>(R.id.title)
    private val price = view.findViewById<TextView>(R.id.price)
    private val count = view.findViewById<TextView>(R.id.count)
    private val favorite = view.findViewById<View>(R.id.favorite)
    private val hit = view.findViewById<StatusTextView>(R.id.hit)
    private val date = view.findViewById<StatusTextView>(R.id.date)
    private val image = view.findViewById<ElberexImageComponentView>(R.id.image)

    /**
     * The haptics service is taken from the application's assembly once, when the holder is built,
     * and every favorite tap reuses it.
     */
    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    /**
     * слушатели view
     */
    init {
        // A favorite tap first triggers haptic feedback on the tapped view and only then notifies
        // the listener.
        favorite.setOnClickListener {
            hapticsService.trigger(it)

            // The lambda reads actualData when the tap happens, not when the holder is created, so
            // a recycled holder reports the item it currently shows.
            listener.onComponentClick(
                actualData,
                "on_favorite_click",
            )
        }

        itemView.setOnClickListener { listener.onComponentClick(actualData, "on_item_click") }
    }

    /**
     * обновление
     */
    override fun refreshState(actualData: ComponentData) {

        // When a component is missing, the lookup yields null, and assigning null text to a
        // TextView shows an empty string, so a recycled cell never keeps the previous item's
        // title, count or price.
        title.text = actualData.getComponentWith<TitleComponent>()?.title
        count.text = actualData.getComponentWith<CountComponent>()?.text
        price.text = actualData.getComponentWith<PriceComponent>()?.text
        image.setImage(actualData.getComponentWith<ImageComponent>()?.image)
        // The favorite view's selected state depends only on whether the IsFavoriteComponent
        // marker is present, not on any value it carries.
        favorite.isSelected = actualData.contains(IsFavoriteComponent)
        // GONE removes the new-item badge from the layout entirely, so items without
        // IsNewComponent leave no empty gap.
        hit.visibility = if (actualData.contains(IsNewComponent)) View.VISIBLE else View.GONE
        // The is-check is true exactly when a StringDateComponent was found, so the date badge is
        // visible only for items that carry one.
        date.visibility =
            if (actualData.getComponentWith<StringDateComponent>() is StringDateComponent) View.VISIBLE else View.GONE
    }
}
