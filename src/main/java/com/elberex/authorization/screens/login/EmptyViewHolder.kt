package com.elberex.authorization.screens.login

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder

/**
 * Row for items the login list does not know; it shows nothing.
 */
class EmptyViewHolder(itemView: View) : ComponentHolder(itemView) {
    override fun refreshState(actualData: ComponentData) = Unit
}
