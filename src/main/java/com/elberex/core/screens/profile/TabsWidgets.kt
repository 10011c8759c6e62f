package com.elberex.core.screens.profile

import com.elberex.core.view.results_widget.ProfileWidgetData
import com.elberex.core.view.results_widget.Widget

/**
 * The widgets of the profile tabs: the progress tab, the data tab and the profile header.
 */
class TabsWidgets(
    val widgets: List<Widget>,
    val dataWidgets: List<Widget>,
    val profile: ProfileWidgetData,
)
