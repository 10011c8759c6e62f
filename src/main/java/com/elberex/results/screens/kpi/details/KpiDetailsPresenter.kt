/*
 * Drives a paged list of transactions for one KPI. The view's pagination asks for pages through
 * onLoadPage, which fetches them from the interactor and either replaces or extends the view's
 * items. The first load starts from setArguments on tablets and from showed on phones, and both
 * routes go through onRefresh, which resets the view's pagination. Clicks on list items open
 * either a conditions dialog or an alert built from the item's components.
 */
package com.elberex.results.screens.kpi.details

import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountFloatComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEventBus
import com.elberex.core.getFormattedString
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.trimTrailingZero
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject

class KpiDetailsPresenter @Inject constructor(
    val timeHandler: ElberexTimeHandler,
    @IsTablet val isTablet: Boolean,
    val eventBus: AppEventBus,
    val analyticsService: ResultsAnalyticsService
) : ListPresenter<ResultsAndroidRouter, KpiDetailsView, KpiDetailsInteractor, KpiDetailsArguments>(),
    OnComponentClickListener, OnRequestPageListener {

    /**
     * An argument of "conditions" logs analytics and opens the dialog only when the item carries a
     * DescriptionComponent. Any other argument, including null, is treated as a KPI item click.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (argument == "conditions") {
            val description = item.data[DescriptionComponent::class.java] as? DescriptionComponent
            description?.let {
                analyticsService.sendConditionsOpenEvent()
                view.showConditionsDialog(it.description)
            }
        } else {
            onKpiActionItemClick(item)
        }
    }

    /**
     * The message is built in a fixed order: value with unit, then comment, then date and time.
     * The analytics event is sent every time, but the alert appears only when a TitleComponent
     * with a non-null title is present.
     */
    fun onKpiActionItemClick(data: ComponentData) {
        analyticsService.sendKpiDetailsOpenEvent()
        val sb = StringBuilder()

        val kpiText = (data.data[CountFloatComponent::class.java] as? CountFloatComponent)?.text
        val kpiValue =
            (data.data[CountFloatComponent::class.java] as? CountFloatComponent)?.value?.getFormattedString()
                ?.trimTrailingZero()

        // The unit is placed by length. Empty text leaves the bare value, one character is glued
        // on (a formatted "12.5" with "%" gives "12.5%"), and longer text gets a space ("12.5
        // pts").
        if (kpiValue != null) {
            if (kpiText.isNullOrEmpty()) sb.append("$kpiValue\n")
            else if (kpiText.length == 1) sb.append("$kpiValue${kpiText}\n")
            else sb.append("$kpiValue $kpiText\n")
        }

        (data.data[CommentComponent::class.java] as? CommentComponent)?.apply {
            if (!comment.isNullOrEmpty()) sb.append("$comment\n")
        }

        (data.data[TimestampComponent::class.java] as? TimestampComponent)?.apply {
            // This line is last and has no trailing newline.
            val mTimeMs = this.timeMs
            val date = timeHandler.getDateWithYY(mTimeMs)
            val time = timeHandler.getTime(view.context, mTimeMs)
            sb.append("$date, $time")
        }

        (data.data[TitleComponent::class.java] as? TitleComponent)?.apply {
            title?.let {
                view.showKpiDetailAlert(it, sb.toString())
            }
        }
    }

    override fun onRefresh() {
        view.resetPage()
    }

    /**
     * On tablets the first load starts as soon as arguments arrive; phones wait for showed.
     */
    override fun setArguments(arguments: KpiDetailsArguments) {
        super.setArguments(arguments)
        if (isTablet) onRefresh()
    }

    override fun showed() {
        super.showed()
        if (!isTablet) onRefresh()
    }

    /**
     * When offline, the list is cleared and an error is shown, and the callback is not called.
     */
    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        if (interactor.isOnline()) {
            runCoroutine {
                // The kpiId is passed through even when null; the page number comes straight from
                // the pagination.
                execute { interactor.getTransactions(arguments?.kpiId, page, arguments.inRating) }
                onStart { view.showProgress() }
                // The failure is reported to the callback after the progress indicator is hidden.
                onError {
                    view.hideProgress()
                    onLoadCallback.onLoadPageError()
                }
                onSuccess { result, _ ->
                    val items = result.second
                    // The first page replaces the list, later pages are appended
                    if (page == 1) view.setData(items.toMutableList())
                    else view.addData(items.toMutableList())
                    // An empty page is reported to the callback as true.
                    onLoadCallback.onLoadPageFinished(items.isEmpty())
                }
                onCompleted { view.hideProgress() }
            }
        } else {
            view.setData(mutableListOf())
            view.showConnectionError()
        }
    }

    companion object {
        const val TypeDate: String = "date"
        const val TypeHeader: String = "header"
        const val TypeTransaction: String = "kpi"
    }
}
