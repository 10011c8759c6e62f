/*
 * Shows report entries in a RecyclerView and passes taps to the presenter through the adapter. The
 * presenter calls its methods to set items, mark a selection, scroll and show a connection error.
 */
package com.elberex.myteam.screens.reports_list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.AndroidListView

class MyTeamReportListView : AndroidListView<MyTeamReportListPresenter, MyTeamReportListComponentAdapter>() {

    override fun getLayoutId(): Int = R.layout.screen_list_padding
    override fun getTitle(): String = string(context, R.string.myteam_reports_title_text)
    override fun getEmptyViewLayoutId(): Int = R.layout.layout_search_stub_text

    override fun bindView(view: View) {
        super.bindView(view)
        // The decorator receives a predicate that is true only for positions whose adapter view
        // type is 1.
        recyclerView.addItemDecoration(
            StubLineDecorator(context, ) { _, position ->
                adapter.getItemViewType(position) == 1
            }
        )
    }

    /**
     * The cast relies on the presenter implementing OnComponentClickListener, so taps in the
     * adapter reach onComponentClick.
     */
    override fun createAdapter(): MyTeamReportListComponentAdapter =
        MyTeamReportListComponentAdapter(presenter as OnComponentClickListener)

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun setSelected(item: ComponentData) {
        adapter.setSelected(item)
    }

    /**
     * The position is an index into the list last passed to setItems.
     */
    fun scrollToPosition(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    fun showNetworkError() {
        // The safe call stops any pull-to-refresh spinner when the layout has one, so a failed
        // refresh does not keep spinning.
        refreshLayout?.isRefreshing = false
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG,
        )
    }
}
