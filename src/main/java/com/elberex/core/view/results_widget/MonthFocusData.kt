package com.elberex.core.view.results_widget

/**
 * The month focus widget's payload: the list of its entries (an array whose items carry
 * "entity_id").
 */
class MonthFocusData(items: List<MonthFocus> = emptyList()) : WidgetList<MonthFocus>(items)
