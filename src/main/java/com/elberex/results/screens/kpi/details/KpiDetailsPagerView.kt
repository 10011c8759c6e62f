/*
 * Shows the KPI details pager with its tabs, a footer giving when the data was last updated, and
 * an empty placeholder. The presenter switches the screen between the content state and the empty
 * state. It can also report connection errors through Notifier. Each page change is passed back to
 * the presenter.
 */
package com.elberex.results.screens.kpi.details

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.screens.InfinityPagerView
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.Notifier
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.results.R
import com.google.android.material.tabs.TabLayout
import java.util.Locale
import javax.inject.Inject

class KpiDetailsPagerView @Inject constructor(
    private val timeHandler: ElberexTimeHandler,
) : InfinityPagerView<KpiDetailsPagerPresenter>() {
    private val pager: ViewPager by bind(R.id.pager)
    private val kpiKategoriesFooter: TextView by bind(R.id.kpi_kategories_footer)
    private val pagerEmptyView: View by bind(R.id.pager_empty_view)
    private val tabs: TabLayout by bind(R.id.tabs)

    /**
     * Lazy, so the provider is fetched from the application assembly only when the title is first
     * asked for.
     */
    private val moduleDescriptionProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    }

    override fun getLayoutId() = R.layout.screen_kpi_pager

    override fun getTitle(): String? {
        return moduleDescriptionProvider.getModuleDescription("kpi")?.title
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        presenter.changedKpiTab()
    }

    /**
     * Left empty so the base class does not change the toolbar for this screen.
     */
    override fun updateToolbar() = Unit

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * Pager, footer and tabs are shown and hidden together. showEmptyView sets the opposite
     * visibility on each of them.
     */
    fun hideEmptyView() {
        pager.visibility = View.VISIBLE
        kpiKategoriesFooter.visibility = View.VISIBLE
        pagerEmptyView.visibility = View.GONE
        tabs.visibility = View.VISIBLE
    }

    fun showEmptyView() {
        pager.visibility = View.GONE
        kpiKategoriesFooter.visibility = View.GONE
        pagerEmptyView.visibility = View.VISIBLE
        tabs.visibility = View.GONE
    }

    /**
     * Zero is treated as "never updated" and gets fixed text. Any other time is turned into a
     * relative date without the day, lowercased in the default locale, and put into the "updated
     * at" string.
     */
    fun showUpdateTime(mills: Long) {
        kpiKategoriesFooter.visibility = View.VISIBLE
        if (mills == 0L) {
            kpiKategoriesFooter.setText(R.string.myresults_kpi_no_updates_text)
        } else kpiKategoriesFooter.text = String.format(context.getString(R.string.myresults_kpi_updated_s_at_s_text,
            timeHandler.getRelativeDateWithoutDay(context, mills).lowercase(Locale.getDefault())))
    }
}
