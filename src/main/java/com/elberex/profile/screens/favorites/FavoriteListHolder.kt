/*
 * Binds one favorites list row from a ComponentData bag and forwards taps to
 * FavoriteMaterialsListPresenter. A row tap sends the entity id and type, a type-to-id map of its
 * breadcrumb items, a timestamp and an offline flag. A tap on the actions icon sends the raw
 * breadcrumb list, the title and the adapter position instead. Both listeners are installed once
 * and read the holder's current actualData when clicked, so they follow each rebind done through
 * refreshState.
 */
package com.elberex.profile.screens.favorites

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder
import com.elberex.profile.R

class FavoriteListHolder(view: View, presenter: FavoriteMaterialsListPresenter) :
    ComponentHolder(view) {
    /**
     * Each view is looked up on first access and cached for the holder's lifetime.
     */
    private val favoriteActions: ImageView by lazy { itemView.findViewById(R.id.favorite_actions) }
    private val imageStub: ElberexImageComponentView by lazy { itemView.findViewById(R.id.image_stub) }
    private val imageWide: ElberexImageComponentView by lazy { itemView.findViewById(R.id.image_wide) }
    private val title: TextView by lazy { itemView.findViewById(R.id.title) }
    private val description: TextView by lazy { itemView.findViewById(R.id.description) }

    init {
        itemView.setOnClickListener {
            // A missing id becomes 0 and a missing type becomes an empty string. In crumbsMap,
            // items that share a type collapse to the last one; for example, two items typed
            // events with ids 4 and 9 leave events mapped to 9.
            presenter.onMaterialClick(
                entityId = actualData[IdComponent::class.java]?.id ?: 0,
                entityType = actualData[TypeStringComponent::class.java]?.type ?: "",
                crumbsMap = actualData[ListComponent::class.java]?.items
                    ?.associate {
                        (it[TypeStringComponent::class.java]?.type ?: "") to (it[IdComponent::class.java]?.id
                            ?: 0)
                    }.orEmpty(),
                time = actualData[TimestampComponent::class.java]?.timeMs,
                isOfflineAvailable = actualData.contains(IsOfflineComponent))
        }
        favoriteActions.setOnClickListener {
            // absoluteAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder is not
            // attached to an adapter position, and the presenter receives that value unchanged.
            presenter.onMaterialActionsClick(
                entityType = actualData[TypeStringComponent::class.java]?.type.orEmpty(),
                entityId = actualData[IdComponent::class.java]?.id ?: 0,
                entityTitle = actualData[TitleComponent::class.java]?.title.orEmpty(),
                breadcrumbs = actualData[ListComponent::class.java]?.items.orEmpty(),
                time = actualData[TimestampComponent::class.java]?.timeMs,
                position = absoluteAdapterPosition)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        val materialType: String = actualData[TypeStringComponent::class.java]?.type ?: ""
        val descriptionText: String? = actualData[InfoComponent::class.java]?.info
        // Items of type team use a circular stub image, and all other types use the square style.
        if (materialType == "team") {
            imageStub.setStyle(ElberexImageComponentView.Style.Circle)
        } else {
            imageStub.setStyle(ElberexImageComponentView.Style.Squad)
        }
        // The wide image is reset in the team branch because holders are recycled. Without this
        // reset, a row previously bound to another type would keep its old picture.
        if (materialType == "team") {
            imageStub.visibility = View.VISIBLE
            imageStub.setPlaceholder(actualData[ImageErrorComponent::class.java]?.let {
                ContextCompat.getDrawable(itemView.context, it.drawableRes)
            })
            imageStub.setImage(actualData[ImageComponent::class.java]?.image)
            imageWide.setPlaceholder(ContextCompat.getDrawable(itemView.context,
                R.drawable.bg_ic_stub))
            imageWide.setImage(null)
        } else {
            // Non-team rows hide the stub and show the material's own placeholder and image in the
            // wide view.
            imageStub.visibility = View.GONE
            imageWide.setPlaceholder(actualData[ImageErrorComponent::class.java]?.let {
                ContextCompat.getDrawable(
                    itemView.context,
                    it.drawableRes)
            })
            imageWide.setImage(actualData[ImageComponent::class.java]?.image)
        }
        title.text = actualData[TitleComponent::class.java]?.title
        // Info text takes priority over the description; when neither is present, the field is set
        // to null.
        description.text = descriptionText ?: actualData[DescriptionComponent::class.java]?.description
    }
}
