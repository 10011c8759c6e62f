/*
 * Binds one OAuth service row: the logo shows the service image over a placeholder, and the button
 * text comes from the service label. A tap anywhere on the row is passed to the listener with the
 * row's current data.
 */
package com.elberex.authorization.screens.login.login_oauth

import android.view.View
import com.elberex.authorization.R
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.ElberexButtonView

class AuthViewHolder(itemView: View, listener: OnComponentClickListener) : ComponentHolder(itemView) {
    /**
     * Both views are looked up lazily on first use rather than in the constructor.
     */
    private val logo: ElberexImageComponentView by lazy {
        itemView.findViewById(R.id.logo)
    }
    private val oauth: ElberexButtonView by lazy {
        itemView.findViewById(R.id.oauth)
    }

    init {
        itemView.setOnClickListener {
            listener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        logo.apply {
            // The placeholder is set before setImage, which receives null when the row has no
            // ImageComponent.
            setPlaceholderRes(R.drawable.ic_oauth)
            setImage(actualData.data[ImageComponent::class.java]?.let { it as? ImageComponent }?.image)
        }
        oauth.apply {
            actualData.data[DescriptionComponent::class.java]?.let { it as? DescriptionComponent }?.description?.let {
                // An empty or missing label leaves the button's current text unchanged.
                if (it.isNotEmpty()) {
                    text = it
                }
            }
        }
    }
}
