/*
 * Applies a tap on a filter item: it stores the item's new state, sends the change to the
 * interactor, refreshes the item's row if it has a position, updates the user count, and reloads
 * when a search query is set.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StateComponent
import kotlinx.coroutines.CoroutineScope

internal class EmployeesFilterPresenterOnSelectItemClosure(
    private val item: ComponentData,
    private val presenter: EmployeesFilterPresenter,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = with(presenter) {
        item += StateComponent(interactor.getNewState(item))
        view.showUserCountButton()
        interactor.changeStateFilter(arguments.groupId, arguments.groupType, item)
        item.data[AdapterPositionComponent::class.java]?.let { it as? AdapterPositionComponent }
            ?.let { view.refreshItem(it.position) }
        invalidateUserCount()
        searchQuery?.takeIf { it.isNotEmpty() }?.let {
            onRefresh()
        }
        // Makes the block return Unit, which the override requires.
        Unit
    }
}
