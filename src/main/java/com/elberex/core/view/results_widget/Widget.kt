package com.elberex.core.view.results_widget

/**
 * One widget of the profile or dashboard: its kind (type), title (name), place (order) and payload.
 */
open class Widget(
    val id: Int = 0,
    val name: String = "",
    val order: Int = 0,
    val type: String = "",
    val moduleId: Int = 0,
    data: WidgetData? = null,
) {
    /**
     * The "favorites" action row of the profile, carrying only the number of favorites.
     */
    constructor(favoritesCount: Int) : this(data = WidgetDataWrapper(favoritesCount))

    var data: WidgetData? = data
        @JvmName("assignData") set

    // Callers set the payload both as a property and through the setter.
    fun setData(data: WidgetData?) {
        this.data = data
    }
}

/**
 * A widget as the server sends it, before its payload is read.
 */
class WidgetRaw : Widget()
