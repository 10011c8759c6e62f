/*
 * Shows the report entries available to a manager and sends a tapped entry to a screen chosen by
 * its type id. The interactor loads entries for arguments.managerId, and each successful load
 * replaces items and the view's list. On phones the load starts once the view is created. On
 * tablets it starts when non-null arguments arrive, and the entry whose type id equals
 * arguments.id is then selected, opened and scrolled to.
 */
package com.elberex.myteam.screens.reports_list

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.screens.reports.ReportsArguments
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject

class MyTeamReportListPresenter @Inject constructor(
    @IsTablet val isTablet: Boolean
) : ListPresenter<MyTeamAndroidRouter,
        MyTeamReportListView,
        MyTeamReportListInteractor,
        ReportsArguments>(), OnComponentClickListener {

    /**
     * Replaced on each load, so the preselect search only matches entries from the latest load.
     */
    private val items = mutableListOf<ComponentData>()

    /**
     * Looked up from the application assembly when the presenter is constructed, not passed in
     * through the injected constructor.
     */
    private val analyticService: MyTeamAnalyticService = BaseApp.getApplication().assembly.getInstance(MyTeamAnalyticService::class.java)

    /**
     * The progress indicator fades in on start and fades out on completion.
     */
    private fun showItems() = interactor.getItems(
        MainThreadEmitBuilder<List<ComponentData>>()
            .onStart { view.fadeInProgress() }
            .onSuccess { data, _ ->
                items.clear()
                items.addAll(data)
                view.setItems(data)
                // On tablets, preselect the report whose type matches the requested id
                val i = items
                    .indexOfFirst {
                        (it.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId == arguments.id
                    }
                // i is -1 when no entry has a matching type id. For example, if arguments.id is 9
                // and the third entry has typeId 9, then i is 2, and that entry is selected,
                // opened through the 9 branch and scrolled into view. On phones a match is
                // ignored.
                if (i != -1 && isTablet) {
                    view.setSelected(items[i])
                    // This goes through the same online check as a tap, so when offline the entry
                    // stays selected but no screen opens.
                    onComponentClick(items[i], null)
                    view.scrollToPosition(i)
                }
            }
            .onError {
                view.showNetworkError()
                // After a failed load the empty view is shown in place of the list.
                view.onEmpty()
            }
            .onCompleted { view.fadeOutProgress() }
            .build(), arguments.managerId
    )

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // When offline, a tap only shows the error and does not select or navigate.
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        if(isTablet) {
            view.setSelected(item)
        }
        // Entries without a TypeIdComponent can be selected on tablets but do nothing else.
        val component = item.data[TypeIdComponent::class.java] as? TypeIdComponent ?: return
        val managerId = arguments.managerId
        // Type ids with no branch here, such as 3 or 6, open nothing and send no analytics event.
        when (component.typeId) {
            1 -> {
                router.startUsersActivityScreen(component.typeId, managerId)
                analyticService.sendReportActivityClickEvent()
            }

            // These four ids share one report screen and one learning-progress event.
            2,
            4,
            5,
            7 -> {
                router.startReportScreen(component.typeId, managerId)
                analyticService.sendReportProgressLearningClickEvent()
            }

            9 -> {
                router.startTeamResultScreen(component.typeId, managerId)
                analyticService.sendReportTestTotalClickEvent()
            }

            8 -> {
                router.startAveragePassingScreen(component.typeId, managerId)
                analyticService.sendReportTestAVGClickEvent()
            }
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        // Tablets skip this load, because preselection needs arguments.id, which comes from
        // setArguments.
        if (!isTablet) {
            showItems()
        }
    }

    override fun setArguments(arguments: ReportsArguments?) {
        super.setArguments(arguments)

        // Every non-null call reloads the list; a null call leaves it as it is.
        if (arguments != null && isTablet) {
            showItems()
        }
    }
}
