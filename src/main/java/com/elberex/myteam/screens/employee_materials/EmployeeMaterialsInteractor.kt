/*
 * Loads one employee's materials for a manager, regroups them by status, and stores the
 * employee-materials filter. Each service is resolved lazily from the application assembly on
 * first use. getMaterials fetches the response, throws CodeException on an error, and builds a
 * ComponentData holding the employee id, the name and the converted materials. splitByStatus
 * groups items through the converter and then marks each item in a group's list as ASSIGNED.
 * Filters are read and written under the same name, team_user_materials.
 */
package com.elberex.myteam.screens.employee_materials

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.services.CodeException
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.data.FilterDataOptionsConverter
import com.elberex.myteam.data.FilterRepository
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamConverter
import com.elberex.myteam.services.dtos.employee_materials.EmployeeMaterialsResponse
import com.elberex.myteam.services.dtos.filter.FilterDataDto
import com.elberex.myteam.services.dtos.filter.UserFilterDto
import com.elberex.screens.types.base.interactor.Interactor

class EmployeeMaterialsInteractor: Interactor() {

    private val moduleAvailabilityProvider: ModuleAvailabilityProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)
    }

    private val filterConverter: FilterDataOptionsConverter by lazy {
        BaseApp.getApplication().assembly.getInstance(FilterDataOptionsConverter::class.java)
    }

    private val teamApiService: MyTeamApiService by lazy {
        BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
    }

    private val contextService: MyTeamContextService by lazy {
        BaseApp.getApplication().assembly.getInstance(MyTeamContextService::class.java)
    }

    private val filterRepository: FilterRepository by lazy {
        BaseApp.getApplication().assembly.getInstance(FilterRepository::class.java)
    }

    /**
     * Internal rather than private, so the top-level materialsBlock extension can map each
     * material through it.
     */
    internal val myTeamConverter: MyTeamConverter by lazy {
        BaseApp.getApplication().assembly.getInstance(MyTeamConverter::class.java)
    }

    fun isOnline() = contextService.isOnline()

    suspend fun getMaterials(userId: Int, managerId: Int): ComponentData {

        val result = teamApiService.getEmployeeMaterials(userId, managerId)

        // An error is thrown as CodeException with its code and message before success is read, so
        // callers never get partial data.
        result.error?.let { throw CodeException(it.code, it.message) }

        // The cast expects success to hold an EmployeeMaterialsResponse whenever error is null.
        val data = result.success as EmployeeMaterialsResponse
        // The block runs on the new ComponentData and adds the id, a title (empty when the name is
        // null) and a list of the materials the converter did not drop.
        return ComponentData(data.user.materialsBlock(data, this))
    }

    fun isAchievementsEnabled() = moduleAvailabilityProvider.isModuleAvailable("achievements")

    fun splitByStatus(source: List<ComponentData>): List<ComponentData> {
        val data = myTeamConverter.splitByStatus(source)

        // Inside each group that has a ListComponent, every item's StatusComponent is removed and
        // replaced with ASSIGNED. After the split, all listed items therefore report ASSIGNED
        // whatever status they had before. Groups without a ListComponent are returned unchanged.
        data.forEach {
            (it.data[ListComponent::class.java] as? ListComponent)?.items?.forEach {
                it -= StatusComponent::class.java
                it += StatusComponent(StatusMaterial.ASSIGNED)
            }
        }

        return data
    }

    fun getFilterOptions(filter: FilterDataDto?) = filterConverter.getFilterOptions(filter)

    fun getFilters(): UserFilterDto? = filterRepository.getByName("team_user_materials")

    /**
     * A null argument list stores null filter data under the name; otherwise the options are first
     * converted to filter data.
     */
    suspend fun saveFilter(arguments: List<FilterOption>?) =
        filterRepository.addFilter(
            "team_user_materials",
            arguments?.let(filterConverter::getFilterData)
        )
}

/**
 * The employee's materials block: the employee's id and name, then the materials the converter
 * can show.
 */
private fun EmployeeMaterialsResponse.EmployeeMaterialsUser.materialsBlock(
    data: EmployeeMaterialsResponse,
    interactor: EmployeeMaterialsInteractor
): ComponentData.() -> Unit = {
    +IdComponent(id)
    +TitleComponent(name.orEmpty())
    +ListComponent(data.materials.mapNotNull { interactor.myTeamConverter.mapUserMaterial(it) })
}
