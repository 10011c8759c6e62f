/*
 * A help row in the OAuth login list that binds nothing and only reports taps to the listener with
 * a "click_help" tag.
 */
package com.elberex.authorization.screens.login.login_oauth

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class AuthHelpViewHolder(itemView: View, listener: OnComponentClickListener) : ComponentHolder(itemView) {
    init {
        itemView.setOnClickListener {
            // The tag lets the listener tell help taps apart from OAuth button taps, which send no
            // tag.
            listener.onComponentClick(actualData, "click_help")
        }
    }

    override fun refreshState(actualData: ComponentData) { }
}
