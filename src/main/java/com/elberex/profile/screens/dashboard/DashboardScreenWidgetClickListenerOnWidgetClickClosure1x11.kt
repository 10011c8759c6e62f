/*
 * No-argument callback that refreshes the captured discover pair with the captured discover value
 * each time it runs.
 */
package com.elberex.profile.screens.dashboard

import com.elberex.core.view.results_widget.Discover
import com.elberex.profile.screens.dashboard.adapter.discover.DiscoverPair

class DashboardScreenWidgetClickListenerOnWidgetClickClosure1x11(private val discoverPair: DiscoverPair, private val discover: Discover) :
    () -> Unit {
    override fun invoke() {
        discoverPair.refresh(discover)
    }
}
