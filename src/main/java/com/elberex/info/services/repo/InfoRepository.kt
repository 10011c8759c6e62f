package com.elberex.info.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.UpdateException
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.DataRepository
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.data.requests.get.dto.CategoryDto
import com.elberex.info.data.requests.get.dto.MaterialDto
import com.elberex.info.data.requests.get.dto.SubCategoryDto
import com.elberex.info.services.api.InfoApiInteractorService
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.HttpException

@Singleton
class InfoRepository @Inject constructor(
    mapper: InfoNetworkMapper,
    storage: InfoMemoryStorage
) : DataRepository<InfoNetworkData, InfoDatabaseData>(storage, mapper) {

    internal val api: InfoApiInteractorService = BaseApp.getApplication().assembly.getInstance(InfoApiInteractorService::class.java)
    private val errorChecker: ErrorChecker = BaseApp.getApplication().assembly.getInstance(ErrorChecker::class.java)
    private val compoundProvider: InfoCompoundProvider = BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java)
    private val configurationManager: ConfigurationManager by lazy(InfoRepositorySpecialInlinedLazyInjectClosure)

    override suspend fun getFromCache(vararg args: Any?): InfoDatabaseData {
        // Non-CategoryID args are ignored; with no memoryData an empty InfoDatabaseData is
        // returned.
        return memoryData?.getByIds(*args.filterIsInstance<CategoryID>()
            .map { it.getId() }.toIntArray()) ?: InfoDatabaseData()
    }

    override suspend fun getFromDatabase(vararg args: Any?): InfoDatabaseData {
        // Only the first InfoUpdatesData among args counts; without one, an empty InfoUpdatesData
        // is used and nothing is deleted.
        val infoUpdates = getInfoUpdates(*args)
        // Categories are flagged through setInfoDelete before their rows are removed; subcategory
        // and material deletions follow, then the remaining categories are read back.
        if (infoUpdates.deleteCategories.isNotEmpty()) {
            compoundProvider.setInfoDelete(infoUpdates.deleteCategories)
            compoundProvider.deleteCategories(infoUpdates.deleteCategories)
        }
        if (infoUpdates.deleteSubcategoriesIds.isNotEmpty()) {
            compoundProvider.deleteSubCategories(infoUpdates.deleteSubcategoriesIds)
        }
        if (infoUpdates.deleteMaterialIds.isNotEmpty()) {
            compoundProvider.deleteMaterials(infoUpdates.deleteMaterialIds)
        }
        val categories: List<InfoCategory> = compoundProvider.getCategories(*args.asIterable()
            .filterIsInstance<CategoryID>().map { it.getId() }.toIntArray())
        return InfoDatabaseData(categories = categories)
    }

    /**
     * An empty needIds means no filter, so every id in list is returned; otherwise only ids in
     * both, in list's order. Example: list [1,2,3], needIds {3,1} gives [1,3].
     */
    private fun chooseIds(list: Collection<Int>, needIds: Collection<Int>): List<Int> {
        var result: Collection<Int> = list
        if (needIds.isNotEmpty()) {
            result = list.filter { it in needIds }
        }
        return result.toMutableList()
    }

    override suspend fun getFromNetwork(vararg args: Any?): InfoNetworkData {
        val data = getInfoUpdates(*args)
        val categoryIds = args.asIterable().filterIsInstance<CategoryID>()
            .map { it.getId() }.toMutableList()
        val subCategoryIds = args.asIterable().filterIsInstance<SubCategoryID>()
            .map { it.getId() }.toMutableList()
        val materialIds = args.asIterable().filterIsInstance<MaterialID>().map { it.getId() }.toIntArray()

        val categories: MutableList<CategoryDto> = mutableListOf()
        val subCategories: MutableList<SubCategoryDto> = mutableListOf()
        val materials: MutableList<MaterialDto> = mutableListOf()

        val materialsToLoad = chooseIds(data.updateMaterialIds, materialIds.toList())

        // Materials and subcategories are only requested when category or material ids were passed
        if (categoryIds.isNotEmpty() || materialIds.isNotEmpty()) {
            if (materialsToLoad.isNotEmpty()) {
                materials.addAll(InfoRepositoryGetFromNetworkClosure2(this, materialsToLoad, categoryIds).run())
            }

            materials.forEach { dto ->
                dto.subcategoryId?.let { subCategoryIds.add(it) }
                dto.categoryId?.let { categoryIds.add(it) }
            }

            // Runs after the material loop so subcategories of fetched materials are fetched even
            // when no SubCategoryID was passed.
            val subCategoryIdsToLoad = chooseIds(data.updateSubcategoryIds, subCategoryIds.toSet())
            if (subCategoryIdsToLoad.isNotEmpty()) {
                subCategories.addAll(InfoRepositoryGetFromNetworkClosure4(this, subCategoryIdsToLoad, categoryIds).run())
            }
        }

        // Parent ids are added again here because subcategories can be absent when neither
        // category nor material ids were passed, and those categories still need loading.
        subCategories.forEach { dto -> dto.parentId?.let { categoryIds.add(it) } }
        materials.forEach { dto -> dto.categoryId?.let { categoryIds.add(it) } }

        // Ids collected from fetched subcategories and materials are merged in here, so with no
        // explicit ids every updated category loads; with ids, only updated categories the request
        // reaches load.
        val categoryIdsToLoad = chooseIds(data.updateCategoryIds, categoryIds.toSet())
        if (categoryIdsToLoad.isNotEmpty()) {
            categories.addAll(InfoRepositoryGetFromNetworkClosure7(this, categoryIdsToLoad).run())
        }

        return InfoNetworkData(categories, subCategories, materials)
    }

    suspend fun migrateInfoMaterials() {
        // An empty args array gives every stored category, so all of them are recalculated.
        compoundProvider.recalculateMigratedDownloadable(getFromDatabase().categories.map { it.id })
    }

    override suspend fun addToDatabase(dbModel: InfoDatabaseData, vararg args: Any?) {
        compoundProvider.addAll(dbModel)
        // Downloadables are recalculated only after addAll has stored the new rows.
        compoundProvider.recalculateDownloadables(dbModel.categories.map { it.id })
    }

    override suspend fun addToCache(model: InfoDatabaseData, vararg args: Any?) {
        val ids = args.asIterable().filterIsInstance<CategoryID>()
            .map { it.getId() }
        // With no CategoryID in args the model is a full set, so it replaces the cache instead of
        // being merged into it.
        if (ids.isEmpty()) {
            memoryData?.clear()
        }
        memoryData?.add(model)
    }

    override fun onError(e: HttpException) {
        try {
            // An UpdateException from the check is only printed, so onError never rethrows it.
            errorChecker.checkError(e.response()?.errorBody()?.string())
        } catch (e1: UpdateException) {
            e1.printStackTrace()
        }

    }

    private inline fun <reified T : ID> getIds(vararg args: Any?): IntArray {
        return args.asIterable().filterIsInstance<T>().map { it.getId() }.toIntArray()
    }

    fun clear() {
        memoryData?.clear()
    }

    /**
     * Sealed so the ID kinds stay the three declared here, which the filterIsInstance calls tell
     * apart within one args array.
     */
    sealed class ID(private val id: Int) {
        fun getId(): Int {
            return id
        }
    }

    class CategoryID(id: Int) : ID(id)

    class SubCategoryID(id: Int) : ID(id)

    class MaterialID(id: Int) : ID(id)

    private fun getInfoUpdates(vararg args: Any?): InfoUpdatesData {
        return args.asIterable().filterIsInstance<InfoUpdatesData>().firstOrNull() ?: InfoUpdatesData()
    }
}
