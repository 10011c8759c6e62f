/*
 * Pairs an optional title with a widget list of component data.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.data.ComponentData

class WidgetListComponentData(
    val title: String?,
    items: List<ComponentData>
) : WidgetList<ComponentData>(items)
