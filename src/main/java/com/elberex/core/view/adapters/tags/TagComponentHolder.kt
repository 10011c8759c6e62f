/*
 * Binds one tag card: it shows the tag's title and, when tapped, plays haptic feedback and reports
 * the data currently bound to the card to the listener passed in. The listener decides what the
 * tap means from the string argument.
 */
package com.elberex.core.view.adapters.tags

import android.view.View
import android.widget.TextView

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.view.adapters.tags.TagGroupAdapter.Companion.OnTagClick
import com.elberex.core.view.adapters.tags.TagGroupAdapter.Companion.OnTagMoreClick

/**
 * [ComponentHolder] для тэга.
 */
class TagComponentHolder(view: View, listener: OnComponentClickListener) : ComponentHolder(view) {

    private val title = view.findViewById<TextView>(R.id.tags_title)

    private val hapticsService: HapticsService = BaseApp.getApplication().assembly
        .getInstance(HapticsService::class.java)

    init {
        itemView.setOnClickListener {
            hapticsService.trigger(it)

            // The synthetic "more" card built by TagListComponentHolder carries IsMoreComponent,
            // so it reports OnTagMoreClick, and every real tag reports OnTagClick.
            if (actualData.contains(IsMoreComponent)) {
                listener.onComponentClick(actualData, OnTagMoreClick)
            } else {
                listener.onComponentClick(actualData, OnTagClick)
            }
        }
    }

    override fun refreshState(actualData: ComponentData?) {
        // Null data, or data without a TitleComponent, clears the text.
        this.title.text = actualData?.get<TitleComponent>()?.title
    }

}
