package com.elberex.core.view.results_widget

/**
 * The payload of a dashboard widget; WidgetDataDeserializer picks the class from the JSON shape.
 */
interface WidgetData
