/*
 * Disables pull-to-refresh while a long press is held and enables it again when the press is
 * released.
 */
package com.elberex.profile.screens.dashboard

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

class DashboardScreenOnCreateLongPressListenerClosure internal constructor(private val refreshLayout: SwipyRefreshLayout) :
    DashboardScreen.LongPressListener {
    override fun onLongPress() {
        refreshLayout.isEnabled = false
    }

    override fun onPressUp() {
        refreshLayout.isEnabled = true
    }
}
