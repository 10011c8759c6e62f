/*
 * Shows the progress-learning reports as a pager of screens and hooks each page's pull-to-refresh
 * up to reload the report list through the presenter. Loading starts when the view is bound, and
 * each reload rebuilds the pages through setScreens.
 */
package com.elberex.myteam.screens.report_progress_learning

import android.view.View
import com.elberex.core.screens.InfinityPagerView
import com.elberex.myteam.R
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.list.AndroidListView
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

class ReportProgressLearningAndroidView : InfinityPagerView<ReportProgressLearningPresenter>() {


    override fun getLayoutId(): Int = R.layout.screen_report_pager

    override fun bindView(view: View) {
        super.bindView(view)
        presenter.getReportList()
    }

    override fun updateToolbar() {

    }

    override fun getTitle(): String = context.getString(R.string.myteam_reports_progress_title_text)

    override fun setScreens(screens: List<Screen<*, *, *, *, *>>) {
        super.setScreens(screens)
        screens.forEach {
            (it.view as? AndroidListView<*, *>)?.root?.findViewById<SwipyRefreshLayout>(com.elberex.core.R.id.swipe_layout)?.apply {
                setOnRefreshListener {
                    presenter.getReportList()
                }
            }
        }
    }
}
