package com.elberex.core.screens.profile

/**
 * Hears a tap on a dashboard widget or one of its items: type is the widget kind ("rating",
 * "results", "badge", ...), id and arg the tapped item; callback reports back to the widget.
 */
interface WidgetClick {
    fun onWidgetClick(type: String, id: Int?, arg: Any?, callback: ((Any?) -> Unit)? = null)
}
