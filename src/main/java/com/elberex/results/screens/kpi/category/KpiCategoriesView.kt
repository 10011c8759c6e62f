/*
 * Shows the KPI category list: a RecyclerView filled by KpiCategoriesAdapter, with the presenter
 * as the row click listener, and a footer with the last update time. The presenter drives this
 * screen through setData, showUpdateTime, showLoader or hideLoader and showConnectionError. The
 * title comes from the "kpi" module description, with an empty string when there is none.
 */
package com.elberex.results.screens.kpi.category

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.Notifier
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.results.R
import com.elberex.core.app.BaseApp
import java.util.Locale
import javax.inject.Inject

class KpiCategoriesView @Inject constructor(
        private val timeHandler: ElberexTimeHandler
) : ElberexListView<KpiCategoriesPresenter, KpiCategoriesAdapter>() {

    private val moduleDescriptionProvider: ModuleDescriptionProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    }

    private val listView: RecyclerView by bind(R.id.list)

    private val kpiKategoriesFooter: TextView by bind(R.id.kpi_kategories_footer)

    override fun bindView(view: View) {
        super.bindView(view)
        // Divider lines are drawn only for rows of view type 0 and never under the last row, so a
        // separator is never left at the end of the list.
        list.addItemDecoration(StubLineDecorator(showLines = { parent, position ->
            adapter.getItemViewType(position) == 0 && position != adapter.itemCount - 1
        }, context = context))
    }

    override fun getLayoutId(): Int = R.layout.screen_kpi_categories

    override fun getTitle(): String = moduleDescriptionProvider.getModuleDescription("kpi")?.title ?: ""

    override fun isSwipeEnabled(): Boolean = true

    override fun createAdapter() = KpiCategoriesAdapter(
            listener = presenter
    )

    fun setData(data: List<ComponentData>) {
        adapter.setItems(data)
    }

    fun showUpdateTime(mills: Long) {
        kpiKategoriesFooter.visibility = View.VISIBLE
        // A value of 0 is how the presenter asks for the no-updates text, both for empty or failed
        // loads and when no timestamp was found.
        if (mills == 0L) {
            kpiKategoriesFooter.setText(R.string.myresults_kpi_no_updates_text)
        } else {
            // The relative date is lowercased using the device's default locale so it reads
            // naturally inside the surrounding sentence.
            kpiKategoriesFooter.text = String.format(context.getString(R.string.myresults_kpi_updated_s_at_s_text,
                    timeHandler.getRelativeDateWithoutDay(context, mills).lowercase(Locale.getDefault())))
        }
    }

    fun showLoader() = fadeInProgress()

    fun hideLoader() = fadeOutProgress()

    fun hideUpdateTime() {
        kpiKategoriesFooter.visibility = View.GONE
    }

    fun showConnectionError() {
        // Shown as a long notification attached to the root view, not placed inside the list.
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

}
