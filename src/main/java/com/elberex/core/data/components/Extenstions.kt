/*
 * Extension functions that apply a ComponentData's optional components to image and arc-diagram
 * views, each component changing the view only when it is present.
 */
package com.elberex.core.data.components

import android.view.View
import com.elberex.core.dp
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.SectorItem
import com.elberex.core.view.image.ElberexImageView

fun ElberexImageView.setComponent(component: ComponentData) {
    (component.data[ImageErrorDescComponent::class.java] as? ImageErrorDescComponent)?.also {
        setErrorDesc(it.errorDesc)
    }
    (component.data[ImageStyleComponent::class.java] as? ImageStyleComponent)?.let {
        // Type 1 sets the radius to half the layout width (a width of 96 gives 48), 2 sets 8 dp
        // and 3 sets zero; any other type leaves the radius unchanged.
        when(it.type) {
            1 -> setRadius(layoutParams.width / 2f)
            2 -> setRadius(context.dp(8f))
            3 -> setRadius(0f)
        }
    }
    // Without an ImageComponent, setImage gets null and visibility is left as it was.
    setImage((component.data[ImageComponent::class.java] as? ImageComponent)?.run {
        visibility = View.VISIBLE
        image
    })
}

fun ArcSectorDiagram.setComponent(data: ComponentData, smoothDrawing: Boolean) {
    (data.data[ArcSectorComponent::class.java] as? ArcSectorComponent)?.also {
        visibility = View.VISIBLE
        setMaxCount(it.max.toFloat())
        setValues(it.percents.map {
            SectorItem(context, it)
        }, smoothDrawing)
    } ?: run {
        visibility = View.GONE
    }
}
