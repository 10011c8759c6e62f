/*
 * Renders the KPI transaction list for its presenter. The adapter gets a ScrollDownPagination
 * bound to the presenter, so scrolling down requests pages, and setData and addData replace or
 * extend the adapter's items. The view also shows the detail alert, progress, a connection error,
 * and a bottom-sheet conditions dialog whose confirm button unlocks at the end of the text.
 * resetPage is the entry point the presenter uses to start loading again.
 */
package com.elberex.results.screens.kpi.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.toMarkDown
import com.elberex.core.view.ElberexButtonView
import com.elberex.results.R
import com.elberex.results.screens.kpi.details.adapter.KpiDetailsAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

/**
 * Отображаем экран с деталями KPI(показатель) — список транзакций.
 */
class KpiDetailsView @Inject constructor(@IsTablet private val isTablet: Boolean) :
    ElberexListView<KpiDetailsPresenter, KpiDetailsAdapter>() {

    override fun getLayoutId(): Int = R.layout.screen_kpi_transactions

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_kpi_transactions_placeholder

    /**
     * An empty title is used when the arguments carry none.
     */
    override fun getTitle(): String = presenter.arguments.title ?: ""

    override fun isSwipeEnabled(): Boolean = true

    /**
     * Created lazily on first use, so the presenter is available by then. The adapter and
     * resetPage share this one instance.
     */
    private val pagination: ScrollDownPagination by lazy { ScrollDownPagination(presenter) }

    override fun createAdapter(): KpiDetailsAdapter {
        return KpiDetailsAdapter(pagination, presenter)
    }

    override fun bindView(view: View) {
        super.bindView(view)
    }

    fun setData(kpiList: MutableList<ComponentData>) {
        adapter.setItems(kpiList)
    }

    fun addData(kpiList: MutableList<ComponentData>) {
        adapter.addItems(kpiList)
    }

    fun showKpiDetailAlert(title: String, message: String) {
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(R.string.common_close_button) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            .show()
    }

    fun showProgress() = fadeInProgress()

    fun hideProgress() = fadeOutProgress()

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * Inflates the conditions layout against root without attaching it, renders the text as
     * markdown and puts it in a rounded bottom sheet.
     */
    fun showConditionsDialog(conditions: String) {
        val dialog = BottomSheetDialog(root.context, R.style.BottomSheetDialogRound)
        val contentView: View = LayoutInflater.from(root.context).inflate(
            R.layout.dialog_conditions,
            root as ViewGroup, false
        )

        val conditionsText = contentView.findViewById<TextView>(R.id.conditions)
        val confirmBtn = contentView.findViewById<ElberexButtonView>(R.id.confirm_btn)
        val conditionsContainer = contentView.findViewById<ScrollView>(R.id.conditions_container)

        conditionsText.toMarkDown(conditions)

        confirmBtn.setOnClickListener {
            dialog.dismiss()
        }

        // The confirm button is enabled only once the conditions are scrolled to the end
        fun checkContainerStrolled() {
            // canScrollVertically(1) is false once the bottom is reached or when the text fits
            // without scrolling. In the second case the button is enabled on the first layout.
            confirmBtn.isEnabled = !conditionsContainer.canScrollVertically(1)
        }

        conditionsContainer.viewTreeObserver.addOnGlobalLayoutListener { checkContainerStrolled() }
        conditionsContainer.viewTreeObserver.removeOnGlobalLayoutListener { checkContainerStrolled() }
        // Each scroll re-checks the position, so the button enables when the user reaches the end.
        conditionsContainer.viewTreeObserver.addOnScrollChangedListener { checkContainerStrolled() }

        dialog.setContentView(contentView)
        // After setContentView the content's parent is the sheet container, and the behavior is
        // taken from it.
        val parent = contentView.parent as View
        val behavior = BottomSheetBehavior.from(parent)
        // The peek height is set at show time because the content height is known only after
        // layout. This makes the sheet open at the full content height.
        dialog.setOnShowListener {
            behavior.peekHeight = contentView.height
        }
        dialog.show()

        // On tablets the window is narrowed to the dimension after show and fills the height.
        if (isTablet) dialog.window?.setLayout(
            root.context.resources.getDimensionPixelSize(com.elberex.core.R.dimen.tablet_dialog_width),
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Resets the pagination, then immediately signals a scroll-down so that loading starts without
     * waiting for the user.
     */
    fun resetPage() {
        pagination.reset()
        pagination.onScrollIsDown()
    }
}
