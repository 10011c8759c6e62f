/*
 * Pager view for the test results report: it shows the pages the presenter supplies, takes its
 * title from a string resource and can show a long connection-error notice over its root.
 */
package com.elberex.myteam.screens.report_result_tests

import com.elberex.core.screens.InfinityPagerView
import com.elberex.core.services.Notifier
import com.elberex.myteam.R

class ReportResultTestsAndroidView : InfinityPagerView<ReportResultTetsPresenter>() {

    fun showConnectionError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    override fun getTitle(): String = context.getString(R.string.myteam_reports_test_results_title_text)
}
