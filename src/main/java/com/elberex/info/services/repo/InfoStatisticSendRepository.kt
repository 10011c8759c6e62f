/*
 * Uploads locally stored category and material view dates to the info API and deletes the uploaded
 * local records. getFromDatabase reads both stored lists into one model. addToNetwork posts them
 * and returns the categories and materials from a successful response. addToDatabase deletes
 * exactly the entries in the model it is given. Conversion between the network, database and send
 * models is handed to the two mappers passed to the base class.
 */
package com.elberex.info.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.SendRepository
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.providers.InfoCategoryViewDateProvider
import com.elberex.info.data.providers.InfoMaterialViewDateProvider
import com.elberex.info.services.api.InfoApiInteractorService
import javax.inject.Singleton

@Singleton
class InfoStatisticSendRepository :
    SendRepository<InfoNetworkModel, InfoNetworkModel, InfoDatabaseModel>(
        networkToDatabaseMapper = InfoNetworkToDatabaseMapper(),
        databaseToSendDataMapper = InfoDatabaseToSendMapper()
    ) {

    /**
     * These dependencies are resolved from the application's assembly when the repository is
     * constructed.
     */
    private val apiService = BaseApp.getApplication().assembly.getInstance(InfoApiInteractorService::class.java)
    private val offlineCategoryViewDateProvider = BaseApp.getApplication().assembly.getInstance(InfoCategoryViewDateProvider::class.java)
    private val offlineMaterialViewDateProvider = BaseApp.getApplication().assembly.getInstance(InfoMaterialViewDateProvider::class.java)

    override suspend fun getFromDatabase(vararg args: Any?): InfoDatabaseModel {
        val categoriesViewDate: List<InfoCategoryViewDate> =
            offlineCategoryViewDateProvider.list
        val materialsViewDate: List<InfoMaterialViewDate> =
            offlineMaterialViewDateProvider.list
        return InfoDatabaseModel(categoriesViewDate, materialsViewDate)
    }

    override suspend fun addToNetwork(model: InfoNetworkModel): InfoNetworkModel {
        // When both lists are empty, no request is made and an empty model is returned.
        val result = if(model.categoriesViewDate.isEmpty() && model.materialsViewDate.isEmpty()){
            null
        } else {
            apiService.sendInfoView(model.categoriesViewDate, model.materialsViewDate)
        }
        // A failed or skipped request gives empty lists rather than an error.
        val categories = result?.success?.categories ?: emptyList()
        val materials = result?.success?.materials ?: emptyList()
        return InfoNetworkModel(categories, materials)
    }

    override suspend fun addToDatabase(model: InfoDatabaseModel) {
        offlineCategoryViewDateProvider.deleteListObjects(model.categoriesViewDate)
        offlineMaterialViewDateProvider.deleteListObjects(model.materialsViewDate)
    }

    override fun onError(error: Throwable) {
    }
}
