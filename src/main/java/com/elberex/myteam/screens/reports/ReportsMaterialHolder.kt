/*
 * Binds one reports list row. The title and description come from the ComponentData, and the
 * picture goes into either the avatar view or the plain image view, chosen by the type id. The
 * sector diagram stays hidden. The click listener is set only when both an id and a type id are
 * present, so each bind first clears the previous listener. A tap passes the whole ComponentData
 * to the ComponentClickListener.
 */
package com.elberex.myteam.screens.reports

import android.view.View
import android.widget.ImageView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.setImage
import com.elberex.core.toModel
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.TitleDescriptionComponentView
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.myteam.R
import com.elberex.screens.types.base.presenter.Presenter

class ReportsMaterialHolder(
    view: View,
    val componentClickListener: ComponentClickListener
) :
    ExpandableViewHolder<Presenter<*, *, *, *>>(view, emptyPresenter) {

    private val info = itemView.findViewById<TitleDescriptionComponentView>(R.id.info)
    private val image = itemView.findViewById<ImageView>(R.id.image)
    private val avatar = itemView.findViewById<ImageView>(R.id.avatar)
    private val diagram = itemView.findViewById<ArcSectorDiagram>(R.id.diagram)

    init {
        // The diagram is hidden once, when the holder is built, and refreshState never shows it
        // again.
        diagram.visibility = View.GONE
    }

    override fun refreshState(actualData: Any?) {
        val data = actualData as ComponentData
        info.setComponent(data)
        val currentImage = (data.data[ImageComponent::class.java] as? ImageComponent)?.image
        val currentImageError =
            (data.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.drawableRes
        // A type id of 1 selects the avatar. Any other value, or a missing TypeIdComponent, falls
        // through to the plain image.
        if ((data.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId == 1) {
            // Without an ImageComponent, a null model is passed together with currentImageError.
            avatar.setImage(currentImage?.toModel(), currentImageError)
            avatar.visibility = View.VISIBLE
            // The other view is hidden on every bind because holders are recycled and may still
            // show the previous item's choice.
            image.visibility = View.GONE
        } else {
            image.setImage(currentImage?.toModel(), currentImageError)
            image.visibility = View.VISIBLE
            avatar.visibility = View.GONE
        }

        // Without both an id and a type id the row gets no click listener, and any listener set
        // by an earlier item is cleared.
        itemView.setOnClickListener(null)
        if (data.data[IdComponent::class.java] !is IdComponent) return
        if (data.data[TypeIdComponent::class.java] !is TypeIdComponent) return
        // The lambda captures this bind's data, and the next bind replaces it, so a tap never
        // reports an earlier item.
        itemView.setOnClickListener {
            componentClickListener.onClickComponent(data)
        }
    }
}
