package com.elberex.myteam.screens.employees_filter

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

/** Loads one page of the filter level the presenter shows, with its search text. */
internal class EmployeesFilterPresenterOnLoadPageClosure1x1(
    private val presenter: EmployeesFilterPresenter,
    private val page: Int
) : suspend (EmitListener<List<ComponentData>>) -> List<ComponentData> {

    override suspend fun invoke(emitter: EmitListener<List<ComponentData>>): List<ComponentData> = with(presenter) {
        interactor.getFilters(page, getManagerId(), arguments.groupId, arguments.groupType, searchQuery)
    }
}
