/*
 * Keeps pull-to-refresh out of the way of horizontal scrolling. Refresh is disabled when a
 * horizontal scroll starts. When the scroll finishes, the screen's timer resumes and refresh is
 * enabled again.
 */
package com.elberex.profile.screens.dashboard

import com.elberex.core.view.HorizontalScrollListener
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

class DashboardScreenOnCreateHorizontalListenerClosure internal constructor(
    private val refreshLayout: SwipyRefreshLayout,
    private val screen: DashboardScreen
) : HorizontalScrollListener.ScrollEventListener {
    override fun onStartScrolling() {
        refreshLayout.isEnabled = false
    }

    override fun onFinishScroll() {
        screen.timer.resumeTimer()
        refreshLayout.isEnabled = true
    }
}
