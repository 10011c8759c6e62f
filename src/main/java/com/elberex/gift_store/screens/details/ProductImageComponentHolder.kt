/*
 * Binds one gallery item: the holder finds its image view once and, on each refresh, shows the
 * image of the item's ImageComponent.
 */
package com.elberex.gift_store.screens.details

import android.view.View
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.gift_store.R

/**
 * One product photo of the details gallery.
 */
class ProductImageComponentHolder(view: View) : ComponentHolder(view) {

    private val image = view.findViewById<ElberexImageComponentView>(R.id.image)

    override fun refreshState(actualData: ComponentData) {
        // A missing entry, or one of another type, gives null, and that null is passed to setImage
        // as it is.
        image.setImage((actualData.data[ImageComponent::class.java] as? ImageComponent)?.image)
    }
}
