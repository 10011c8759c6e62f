/*
 * No-argument callback that refreshes the captured month-focus info pair with the captured
 * component data; both are fixed when the object is built.
 */
package com.elberex.profile.screens.dashboard

import com.elberex.core.data.ComponentData
import com.elberex.profile.screens.dashboard.adapter.month_focus.MonthFocusItemHolder

class DashboardScreenWidgetClickListenerOnWidgetClickClosure1x16x1(
    private val focusDiscoverPair: MonthFocusItemHolder.InfoPair,
    private val discoverFocus: ComponentData
) : () -> Unit {
    override fun invoke() {
        focusDiscoverPair.refresh(discoverFocus)
    }
}
