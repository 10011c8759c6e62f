/*
 * Handles one loaded page of filter results for the presenter: it adds the page to the presenter's
 * items, reports whether loading is complete, shows or hides the stub, updates the view's list,
 * and hides the progress indicator. For page 1 the whole list is used, while later pages take only
 * the items inside the last element's ListComponent.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.repository.Source
import kotlinx.coroutines.delay

internal class EmployeesFilterPresenterOnLoadPageClosure1x2(
    private val page: Int,
    private val presenter: EmployeesFilterPresenter,
    private val onLoadCallback: OnLoadPageFinishCallback,
) : suspend (List<ComponentData>, Source) -> Unit {

    override suspend fun invoke(list: List<ComponentData>, source: Source) = with(presenter) {
        delay(200)
        if (page > 1) {
            // For a later page, if the last element has no ListComponent, nothing is added.
            items.addAll((list.lastOrNull()?.data?.get(ListComponent::class.java)
                as? ListComponent)?.items ?: emptyList())
        } else {
            items.addAll(list)
        }

        // An empty page, or a page whose count matches the requested page, ends the loading
        onLoadCallback.onLoadPageFinished(
            list.isEmpty()
                    || (list.lastOrNull()?.data?.get(CountComponent::class.java)
                as? CountComponent)?.value?.compareTo(page) == 0
                    || ((list.lastOrNull()?.data?.get(ListComponent::class.java)
                as? ListComponent)?.items?.firstOrNull()?.data?.get(CountComponent::class.java)
                as? CountComponent)?.value?.compareTo(page) == 0
        )

        // A non-empty search query with no items shows the stub; otherwise the stub is shown only
        // when the first item's ListComponent has an empty items list.
        if (searchQuery.isNullOrEmpty() || items.isNotEmpty())
            if ((items.firstOrNull()?.data?.get(ListComponent::class.java)
                    as? ListComponent)?.items?.isEmpty() == true)
                view.showStubResult()
            else
                view.hideStubResult()
        else
            view.showStubResult()

        invalidateSelection()
        if (hasParentInList(list) && arguments.groupType == "type_group") view.removeTopPadding()
        if (page > 1) {
            (list.lastOrNull()?.data?.get(ListComponent::class.java) as? ListComponent)?.items?.let {
                view.addItems(it)
            }
        } else {
            // Page 1 replaces everything shown; later pages only append, matching how items was
            // filled above.
            view.clearItems()
            view.addItems(list)
        }

        if (arguments.groupId != null && arguments.title != null && arguments.groupType == "type_group") setupSelectResetContainer()
        view.fadeOutProgress()
    }
}
