/*
 * Binds one row of the playback speed list the same way as the quality rows: the TitleComponent
 * sets the title, an IsSelectedComponent shows the check, and taps reach the listener tagged
 * "SPEED". Views resolve lazily on first bind.
 */
package com.elberex.core.screens.videoplayer.exoPlayer.adapter

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

internal class SpeedHolder(
    view: View,
    val clickListener: OnComponentClickListener
) : ComponentHolder(view) {

    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val check by lazy { itemView.findViewById<ElberexImageComponentView>(R.id.check) }

    override fun refreshState(actualData: ComponentData) {
        // Replaced on each refresh, so a reused row never reports an earlier item's data.
        itemView.setOnClickListener {
            clickListener.onComponentClick(actualData, "SPEED")
        }
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        if((actualData.data[IsSelectedComponent::class.java] as? IsSelectedComponent) != null) {
            check.visibility = View.VISIBLE
        } else {
            check.visibility = View.GONE
        }
    }
}
