/*
 * Binds a ComponentData to a list row made of a title/description block plus one visual: an
 * arc-sector diagram, a plain image or an avatar image. refreshState always passes the data to the
 * info view, then chooses the visual: an ArcSectorComponent takes priority, and otherwise the
 * image style picks between the avatar and image views. The picture comes from the ImageComponent,
 * with the ImageErrorComponent's drawable as the fallback. In every branch exactly one of the
 * three views ends up visible. An optional listener receives actualData when the row is tapped.
 */
package com.elberex.core.data.components

import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible

import com.elberex.core.R
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.setImage
import com.elberex.core.toModel
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.TitleDescriptionComponentView

open class MaterialListItemComponentHolder(itemView: View, listener: OnComponentClickListener? = null) : ComponentHolder(itemView) {

    private val image: ImageView = itemView.findViewById(R.id.image)
    private val avatar: ImageView = itemView.findViewById(R.id.avatar)
    private val info: TitleDescriptionComponentView = itemView.findViewById(R.id.info)
    private val diagram: ArcSectorDiagram = itemView.findViewById(R.id.diagram)

    init {
        if (listener != null) {
            itemView.setOnClickListener {
                // actualData is read when the tap happens, so the listener gets whatever data is
                // bound at that moment.
                listener.onComponentClick(actualData)
            }
        }
    }

    override fun refreshState(componentData: ComponentData) {
        info.setComponent(componentData)
        // A diagram component hides both image views, even if image components are also present.
        if (componentData.getData<ArcSectorComponent?>() != null) {
            diagram.setComponent(componentData, false)
            diagram.isVisible = true
            image.isVisible = false
            avatar.isVisible = false
        } else {
            image.isVisible = true
            val styleComponent = componentData.getData<ImageStyleComponent?>()
            // style type 1 renders the picture in the avatar view
            val isAvatar = styleComponent?.type == 1
            val imageComponent = componentData.getData<ImageComponent?>()
            // This local shadows the image field, which is why the view is reached through
            // this.image below.
            val image = imageComponent?.image
            val errorImageComponent = componentData.getData<ImageErrorComponent?>()
            // Stays null when no ImageErrorComponent is attached, so setImage gets no fallback
            // drawable.
            val errorImageRes = errorImageComponent?.drawableRes
            if (isAvatar) {
                avatar.setImage(image?.toModel(), errorImageRes)
                avatar.isVisible = true
                this.image.isVisible = false
            } else {
                this.image.setImage(image?.toModel(), errorImageRes)
                this.image.isVisible = true
                avatar.isVisible = false
            }
            diagram.isVisible = false
        }
    }
}
