package com.elberex.core.screens.blocking_message.adapter

import com.elberex.core.data.ComponentData

/**
 * A link in a blocking message was followed; isLastMessage tells whether it was the last one shown.
 */
interface OnDeeplinkClickListener {
    fun onDeeplinkClick(item: ComponentData, isLastMessage: Boolean)
}
