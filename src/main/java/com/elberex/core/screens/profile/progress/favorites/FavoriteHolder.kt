/*
 * Binds one favorite component card and reports clicks only when the bound data holds an
 * IdComponent. A tap on the inner card container sends the id with FavoriteClickArguments and a
 * completion action. That action hands the holder's current position to callback, which
 * FavoritesAdapter uses to drop the row. A tap elsewhere on the item sends the id with the raw
 * data.
 */
package com.elberex.core.screens.profile.progress.favorites

import com.elberex.profile.screens.dashboard.adapter.favorites.FavoriteClickArguments
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.MaterialComponentView

class FavoriteHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
    val callback: (position: Int) -> Unit
) : ComponentHolder(view) {

    private val materialView by lazy {
        itemView.findViewById<MaterialComponentView>(R.id.material_view)
    }

    init {
        itemView.findViewById<View>(R.id.favorite_card_container).setOnClickListener {
            (actualData.data[IdComponent::class.java] as? IdComponent)?.let { component ->
                presenter.onWidgetClick(
                    "favorites",
                    component.id,
                    FavoriteClickArguments(
                        actualData,
                        "favorites"
                    ),
                    {
                        // The position is read when the action runs, not at click time, because
                        // rows may have shifted meanwhile. NO_POSITION, meaning the holder no
                        // longer has a row, skips the callback so no wrong index is removed.
                        absoluteAdapterPosition
                            .takeIf { position -> position != RecyclerView.NO_POSITION }
                            ?.let { position -> callback(position) }
                    }
                )
            }
        }
        itemView.setOnClickListener {
            (actualData.data[IdComponent::class.java] as? IdComponent)?.let { component ->
                presenter.onWidgetClick(
                    "favorites",
                    component.id,
                    actualData
                )
            }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        itemView.findViewById<MaterialComponentView>(R.id.material_view).setMaterial(actualData)
    }

}
