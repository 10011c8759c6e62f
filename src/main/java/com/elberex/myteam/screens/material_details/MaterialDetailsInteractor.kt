/*
 * Loads a material and its users for a manager from the API, converts them into component data,
 * and splits components by status. The converter is fetched from the application assembly on first
 * use.
 */
package com.elberex.myteam.screens.material_details

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamConverter
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class MaterialDetailsInteractor @Inject constructor(
    private val userStorage: UserStorage,
    private val contextService: MyTeamContextService,
    private val api: MyTeamApiService
) : Interactor() {

    private val myTeamConverter: MyTeamConverter by lazy {
        BaseApp.getApplication().assembly
            .getInstance(MyTeamConverter::class.java)
    }

    fun isOnline(): Boolean {
        return contextService.isOnline()
    }

    suspend fun getMaterialEmployees(
        contentType: String,
        materialId: Int,
        managerId: Int
    ): ComponentData {
        // When offline, this throws IllegalStateException before any API call is made.
        if (!isOnline()) {
            throw IllegalStateException("offline")
        } else {
            val response = api
                .getMaterialEmployeesNew(contentType, materialId, managerId)
            val material = response.success.material
            val userList = response.success.users
            // Users that the converter maps to null are dropped from the list, and the current
            // user's id is read again for each user.
            val list = (response.success.users
                .mapNotNull { myTeamConverter.mapMaterialUser(material, it, userStorage.getUser().id) })
            // mapMaterial still receives every raw user, and the mapped list is then appended to
            // its result.
            val mainData = myTeamConverter.mapMaterial(material, userList)
            mainData += ListComponent(list)
            return mainData
        }
    }

    /**
     * For "interviews" the split uses the NONE and SUCCESS statuses; any other type, including
     * null, uses the converter's default split.
     */
    fun splitByStatus(source: List<ComponentData>, type: String?) = if (type == "interviews") {
        myTeamConverter.splitByStatus(source, listOf(StatusMaterial.NONE, StatusMaterial.SUCCESS))
    } else {
        myTeamConverter.splitByStatus(source)
    }
}
