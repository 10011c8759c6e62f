/*
 * Binds one service message row in a component list. It reads optional status, title and colour
 * components from the item's data map and applies each to its view. A missing component becomes
 * null or a default, not an error.
 */
package com.elberex.core.screens.comments

import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.data.ColorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.providers.CommonResourcesStringProvider

class ServiceMessageHolder(view: View) : ComponentHolder(view) {

    /**
     * message is nullable, so each step on it is skipped if the layout has no title view.
     * background is used directly and must exist.
     */
    private val message: StatusTextView? = itemView.findViewById(R.id.title)
    private val background = itemView.findViewById<View>(R.id.background)

    override fun refreshState(actualData: ComponentData) {
        // Visibility is set on every bind, so a reused row does not keep an earlier hidden state.
        itemView.isVisible = true

        message?.setStringProvider(CommonResourcesStringProvider(itemView.context))
        // Only the first status material is shown. A missing component or an empty list passes
        // null.
        message?.setStatus(
            (actualData.data.get(StatusComponent::class.java) as? StatusComponent)
                ?.statusMaterials?.firstOrNull()
        )

        message?.text = (actualData.data.get(TitleComponent::class.java) as? TitleComponent)?.title

        // A missing colour component sets colour 0, which is fully transparent.
        background.setBackgroundColor(
            (actualData.data.get(ColorComponent::class.java) as? ColorComponent)?.let {
                ContextCompat.getColor(itemView.context, it.color)
            } ?: 0
        )
    }
}
