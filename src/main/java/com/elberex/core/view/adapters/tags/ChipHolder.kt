/*
 * Binds one chip: shows either a fixed "more" text or the tag's title, and on tap triggers haptic
 * feedback and passes the bound data to the presenter.
 */
package com.elberex.core.view.adapters.tags

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.services.haptics.HapticsService
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class ChipHolder<P>(
    view: View,
    presenter: P
) : ScreenViewHolder<ComponentData, P>(view, presenter)
        where P : Presenter<*, *, *, *>,
              P : ChipListener {

    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)
    private val tagsTitle: TextView = itemView.findViewById(R.id.tags_title)

    init {
        itemView.setOnClickListener {
            hapticsService.trigger(view = it)
            // actualData is read at tap time, so the tap reports whatever was bound last.
            presenter.onTagClick(this.actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {

        // A present IsMoreComponent takes priority over any TagComponent; a missing tag title
        // shows an empty string.
        if (actualData[IsMoreComponent::class.java] is IsMoreComponent) {
            tagsTitle.setText(R.string.common_more_dots_text)
        } else {
            tagsTitle.text = actualData[TagComponent::class.java]?.tagTitle ?: ""
        }
    }
}
