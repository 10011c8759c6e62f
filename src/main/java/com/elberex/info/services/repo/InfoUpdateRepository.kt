package com.elberex.info.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.UpdateException
import com.elberex.core.services.repository.DataRepository
import com.elberex.core.toBoolean
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.api.InfoApiInteractorService
import retrofit2.HttpException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class InfoUpdateRepository @Inject constructor(
        mapper: InfoNetworkUpdatedAtMapper
) : DataRepository<InfoUpdatesNetworkData, InfoUpdatesData>(null, mapper) {

    private val api = BaseApp.getApplication().assembly.getInstance(InfoApiInteractorService::class.java)

    private val errorChecker = BaseApp.getApplication().assembly.getInstance(ErrorChecker::class.java)

    private var updatedData = InfoUpdatesData()

    private var compoundProvider = BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java)

    /**
     * Holds the diff made by the last addToDatabase call; before any call it is an empty
     * InfoUpdatesData.
     */
    override suspend fun getFromCache(vararg args: Any?): InfoUpdatesData {
        return updatedData
    }

    /**
     * Nothing is loaded from local storage here; the diff is built from the provider in
     * addToDatabase.
     */
    override suspend fun getFromDatabase(vararg args: Any?): InfoUpdatesData {
        return InfoUpdatesData()
    }

    override suspend fun getFromNetwork(vararg args: Any?): InfoUpdatesNetworkData {
        val updatesInfo = api.getUpdatesInfoKt()
        return InfoUpdatesNetworkData(updatesInfo.categories, updatesInfo.subcategories, updatesInfo.materials)
    }

    /**
     * UpdateException raised by the checker is only printed, so an HTTP error never propagates
     * past this method.
     */
    override fun onError(e: HttpException) {
        try {
            errorChecker.checkError(e.response()?.errorBody()?.string())
        } catch (e: UpdateException) {
            e.printStackTrace()
        }
    }

    override suspend fun addToDatabase(dbModel: InfoUpdatesData, vararg args: Any?) {
        val categories = compoundProvider.getCategoriesUpdates()

        val categoriesSubcategories = compoundProvider.getSubCategoriesUpdates()

        val materialUpdates = compoundProvider.getMaterialsUpdates()

        // Ids the server reports now; any locally stored id missing from these lists ends up in
        // the delete lists below.
        val categoriesIds = dbModel.networkCategories.map { it.id }

        val subcategories = dbModel.networkSubcategories.map { it.id }

        val materials = dbModel.networkMaterials.map { it.id }

        // Удаляем категории
        val deletedCategories = categories.filter { !categoriesIds.contains(it.id) }
                .map { it.id }

        // Удаляем под категории
        val deletedSubcategories = categoriesSubcategories.filter{ !subcategories.contains(it.id) }
                .map { it.id }

        // Удаляем материалы
        val deletedMaterials = materialUpdates.filter { !materials.contains(it.id) }
                .map { it.id }

        // Statistics are written for every network item, whether or not it changed, so view, new
        // and favourite flags follow the server even when the content does not.
        compoundProvider.updateCategoryStatistics(
                dbModel.networkCategories.map {
                    InfoCategoryStatistic(it.id, it.isNew.toBoolean(), it.viewDate)
                })

        compoundProvider.updateMaterialStatistics(
                dbModel.networkMaterials.map {
                    InfoMaterialStatistic(it.id, it.viewDate, it.isFavorite.toBoolean(), it.isNew.toBoolean())
                })

        // Обновляем категории
        val updateCategories = dbModel.networkCategories.filter {
            // Linear lookup for each network item, so the cost grows with local count times
            // network count.
            val category = categories.firstOrNull { category -> category.id == it.id }
            // Strict greater-than: an id whose updatedAt equals the stored one is skipped; an id
            // not stored locally is always marked for update.
            category == null || it.updatedAt > category.updatedAt
        }.map { it.id }

        // Обновляем под категории
        val updateSubcategories = dbModel.networkSubcategories.filter {
            val category = categoriesSubcategories.firstOrNull { subCategory -> subCategory.id == it.id }
            category == null || it.updatedAt > category.updatedAt
        }.map { it.id }

        // Обновляем материалы
        val updateMaterials = dbModel.networkMaterials.filter {
            val material = materialUpdates.firstOrNull { material -> material.id == it.id }
            material == null || it.updatedAt > material.updatedAt
        }.map { it.id }

        // Обновляет данные из сети
        updatedData.updateCategoryIds = updateCategories
        updatedData.updateSubcategoryIds = updateSubcategories
        updatedData.updateMaterialIds = updateMaterials

        // Удаляем данные
        updatedData.deleteCategories = deletedCategories
        updatedData.deleteSubcategoriesIds = deletedSubcategories
        updatedData.deleteMaterialIds = deletedMaterials
    }

    override suspend fun addToCache(model: InfoUpdatesData, vararg args: Any?) {}
}
