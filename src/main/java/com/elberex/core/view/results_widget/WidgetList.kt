package com.elberex.core.view.results_widget

/**
 * A payload that is a plain list of items.
 */
open class WidgetList<T>(items: List<T> = emptyList()) : ArrayList<T>(items), WidgetData

fun <T> widgetListOf(vararg items: T): WidgetList<T> = WidgetList(items.toList())
