/*
 * Reads and writes the info content tree of categories, subcategories and materials, along with
 * their statistics, view dates, favorites and download records, by delegating to table providers
 * taken from the application assembly. getCategories loads each level using the ids of the level
 * above. It then hands the flat lists to prepareCategories, which links them into a tree and
 * attaches statistics and downloads. The recalculation methods reuse that tree to build download
 * records for DownloadsHandler, and the delete methods cascade from categories to subcategories to
 * materials. Is-new state comes from IsNewEntityRepository, whose suspend calls are wrapped in
 * runBlocking everywhere except addMaterialStatisticIsNew.
 */
package com.elberex.info.data.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.Download
import com.elberex.core.data.beans.DownloadsHandler
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.beans.ItemDownload
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.matched
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.local.InfoSubCategory
import com.elberex.info.services.repo.InfoDatabaseData

import java.sql.SQLException

import javax.inject.Singleton

import kotlinx.coroutines.runBlocking

/**
 * Класс для доступа к БД Статей
 */
@Singleton
class InfoCompoundProvider {

    /**
     * Every provider field is fetched from the assembly once, when this object is constructed, so
     * the assembly must already hold these types by then.
     */
    private val categoriesProvider: InfoCategoryProvider =
            BaseApp.getApplication().assembly.getInstance(InfoCategoryProvider::class.java)

    private val categoryStatisticsProvider: InfoCategoryStatisticProvider =
            BaseApp.getApplication().assembly.getInstance(InfoCategoryStatisticProvider::class.java)

    private val subCategoriesProvider: InfoSubCategoryProvider =
            BaseApp.getApplication().assembly.getInstance(InfoSubCategoryProvider::class.java)

    private val materialsProvider: InfoMaterialProvider =
            BaseApp.getApplication().assembly.getInstance(InfoMaterialProvider::class.java)

    private val materialStatisticProvider: InfoMaterialStatisticProvider =
            BaseApp.getApplication().assembly.getInstance(InfoMaterialStatisticProvider::class.java)

    private val categoryViewDateProvider: InfoCategoryViewDateProvider =
            BaseApp.getApplication().assembly.getInstance(InfoCategoryViewDateProvider::class.java)

    private val materialViewDateProvider: InfoMaterialViewDateProvider =
            BaseApp.getApplication().assembly.getInstance(InfoMaterialViewDateProvider::class.java)

    /**
     * Source of pending is-new events; throughout this class categories are keyed with the "info"
     * type and materials with "info_material".
     */
    private val isNewEntityRepository: IsNewEntityRepository =
        BaseApp.getApplication().assembly.getInstance(IsNewEntityRepository::class.java)

    private val favoritesCompoundProvider: FavoritesCompoundProvider =
            BaseApp.getApplication().assembly.getInstance(FavoritesCompoundProvider::class.java)

    private val downloadsProvider: DownloadsProvider =
            BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)

    private val downloadsHandler: DownloadsHandler =
        BaseApp.getApplication().assembly.getInstance(DownloadsHandler::class.java)

    /**
     * With no ids every category is loaded; otherwise only the matching ones are. Each deeper
     * level is then read by the ids collected from the level above, so a category with no
     * subcategories yields no materials, and empty id lists flow into the later queries.
     */
    fun getCategories(vararg categoryIds: Int): List<InfoCategory> {

        val categories = when (categoryIds.isNotEmpty()) {
            true -> categoriesProvider.getListByIds(categoryIds.toList(), "id")
            false -> categoriesProvider.list
        }

        val categList = categories.map { it.id }

        // получаем статистику ЧТО/КОГДА СМОТРЕЛ
        val categoriesStatistic = categoryStatisticsProvider.getListByIds(categList, "id")

        // runBlocking holds the calling thread until the pending IsNew events for these category
        // keys are returned; each event's entity id becomes an InfoCategoryIsNew marker.
        val categoriesIsNew = runBlocking {
            isNewEntityRepository.getPendingEvents(IsNewEntityRepository.EventType.IsNew, categList.map { EntityKey("info", it) })
        }.map { InfoCategoryIsNew(it.entityId) }
        val categoriesViewDate = categoryViewDateProvider.getListByIds(categList, "id")

        // получаем подкатегории
        val subcategoriesList = subCategoriesProvider.getListByIds(categList, "category_id")

        val subCategList = subcategoriesList.map { it.id }

        // получаем материалы
        val materials = materialsProvider.getListByIds(subCategList, "subcategoryId")

        val materialList = materials.map { it.id }

        // получаем статистику ЧТО/КОГДА СМОТРЕЛ
        val materialsStatistic = materialStatisticProvider.getListByIds(materialList, "id")

        // Same blocking lookup as for categories, with "info_material" keys.
        val materialIsNew = runBlocking {
            isNewEntityRepository.getPendingEvents(IsNewEntityRepository.EventType.IsNew, materialList.map { EntityKey("info_material", it) })
        }.map { InfoMaterialIsNew(it.entityId) }
        val materialsViewDate = materialViewDateProvider.getListByIds(materialList, "id")

        // Favorites are queried for material ids under the "info" type; only the entity ids are
        // kept, for the membership check in prepareCategories.
        val favoriteCategoryList = favoritesCompoundProvider.getFavorites("info", materialList).map { it.id.entityId }
        // Two queries, one per entity type, concatenated into the single list that
        // prepareCategories indexes.
        val downloads = downloadsProvider.getByEntityIds(categList.map { EntityKey("info", it) }) +
                downloadsProvider.getByEntityIds(materialList.map { EntityKey("info_material", it) })

        // формируем возвращаемый список
        return prepareCategories(
            categories,
            downloads,
            categoriesStatistic,
            categoriesIsNew,
            categoriesViewDate,
            subcategoriesList,
            materials,
            materialsStatistic,
            materialIsNew,
            materialsViewDate,
            favoriteCategoryList
        )
    }

    // разбиваем плоский список по категориям-подкатегориям-materials
    private fun prepareCategories(
        categories: List<InfoCategory>,
        downloads: List<Download>,
        categoriesStatistic: List<InfoCategoryStatistic>,
        categoriesIsNew: List<InfoCategoryIsNew>,
        categoriesViewDate: List<InfoCategoryViewDate>,
        subcategoriesList: List<InfoSubCategory>,
        materials: List<InfoMaterial>,
        materialsStatistic: List<InfoMaterialStatistic>,
        materialIsNew: List<InfoMaterialIsNew>,
        materialsViewDate: List<InfoMaterialViewDate>,
        favoriteMaterialsList: List<Int>
    ): List<InfoCategory> {

        // для быстроты расскладываем все в мапчики
        val mergedStatistic = mergeCategoryStatistic(categoriesStatistic, categoriesIsNew, categoriesViewDate)
        // One statistic per category id; if two statistics share an id, associateBy keeps the last
        // one.
        val categoriesStatisticMap = mergedStatistic.associateBy { it.id }
        // Subcategories are grouped by parentId; a category with no entry gets an empty list
        // below.
        val subCategoriesMap = subcategoriesList.groupBy { it.parentId }
        // Category and material downloads go into one map keyed by their full entity key, so a
        // category and a material with the same number are kept apart.
        val downloadsMap = downloads.associateBy { it.id }

        // Materials are grouped by subcategoryId, so a material reaches the tree only through its
        // subcategory, never through its categoryId.
        val materialsMap = materials.groupBy { it.subcategoryId }

        // mergeMaterialStatistic changes the statistic objects in place before they are indexed by
        // id.
        val materialStatisticMerged = mergeMaterialStatistic(materialsStatistic, materialIsNew, materialsViewDate)
        val materialsStatisticMap = materialStatisticMerged.associateBy { it.id }

        // Fills the passed category objects in place and returns that same list; the subcategory
        // and material objects are mutated too.
        for (category in categories) {
            category.statistic = categoriesStatisticMap[category.id]
            category.download = downloadsMap[EntityKey("info", category.id)]

            // раскладываем подкатегории по категориям
            category.subcategories = subCategoriesMap[category.id] ?: listOf()
            for (subCategory in category.subcategories) {

                // формируем материалы
                subCategory.materials = materialsMap[subCategory.id] ?: listOf()

                // раскладываем статистику по материалам
                for (material in subCategory.materials) {
                    material.statistic = materialsStatisticMap[material.id]
                    // favoriteMaterialsList is a List, so contains is a linear scan for each
                    // material.
                    material.isFavorite = favoriteMaterialsList.contains(material.id)
                    material.download = downloadsMap[EntityKey("info_material", material.id)]
                }
            }
        }
        return categories
    }

    /**
     * Writes the content tables and both statistic tables from one InfoDatabaseData; view dates
     * and is-new events are not part of the model and are left untouched.
     */
    fun addAll(model: InfoDatabaseData) {

        // добавляем категорию
        categoriesProvider.addList(model.categories)

        // добавляем статистику категории
        categoryStatisticsProvider.addList(model.categoryStatistics)

        // добавляем подкатегории
        subCategoriesProvider.addList(model.subCategories)

        // добавляем материалы категорий
        materialsProvider.addList(model.materials)

        // добавляем статистику материалов категорий
        materialStatisticProvider.addList(model.materialStatistics)

    }

    /**
     * With an empty ids list, getCategories receives no varargs and so recalculates every
     * category. An HTML category produces one download record for itself; any other category
     * produces one record per material, keyed "info_material".
     */
    fun recalculateDownloadables(ids: List<Int>) {
        // Falls back to module id 0 when there is no "infos" module configuration or its id is
        // null.
        val moduleId = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
            .getSupportModuleConfiguration("infos")
            ?.id
            ?: 0

        val recalculatedModels = mutableListOf<ItemDownload>()

        // Builds the full tree for the requested ids, so statistics, favorites and downloads are
        // loaded even though only ids, titles, images, update times and downloadable values are
        // read here.
        getCategories(*ids.toIntArray()).forEach { category ->
            if (category.isHtml) {
                // The Boolean bound under the IsTablet qualifier is looked up once per HTML
                // category and passed to recalculateDownloadable.
                val profileId = BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java)
                category.recalculateDownloadable(profileId)
                recalculatedModels.add(ItemDownload(
                    EntityKey("info", category.id),
                    category.title,
                    moduleId,
                    category.image,
                    category.downloadable,
                    category.updatedAt.toLong()
                ))
            } else {
                // A non-HTML category gets no record of its own, and a subcategory without
                // materials adds nothing.
                category.subcategories.forEach { subcategory ->
                    subcategory.materials.forEach { material ->
                        material.recalculateDownloadable()
                        recalculatedModels.add(ItemDownload(
                            EntityKey("info_material", material.id),
                            material.name,
                            moduleId,
                            material.image,
                            material.downloadable,
                            material.updatedAt.toLong()
                        ))
                    }
                }
            }
        }
        // All records reach the handler in one call, after the whole tree has been walked.
        downloadsHandler.handle(recalculatedModels)
    }

    /**
     * Collects the keys of existing download records for non-HTML categories and their materials.
     * HTML categories are skipped, and entities without a download record are left out. Both lists
     * go to updateDownloadables, materials first.
     */
    fun recalculateMigratedDownloadable(ids: List<Int>) {
        val categoriesDownloadIds = mutableListOf<EntityKey>()
        val materialsDownloadIds = mutableListOf<EntityKey>()

        getCategories(*ids.toIntArray()).forEach { category ->
            if (category.isHtml.not()) {
                category.download?.let { categoriesDownloadIds.add(it.id) }
                category.subcategories.forEach { subcategory ->
                    subcategory.materials.forEach { material ->
                        material.download?.let { materialsDownloadIds.add(it.id) }
                    }
                }
            }
        }
        downloadsHandler.updateDownloadables(materialsDownloadIds, categoriesDownloadIds)
    }

    /**
     * Removes the categories and their statistics, then cascades through deleteSubCategories to
     * the materials. Category download records are not removed; they get a delete time instead.
     */
    fun deleteCategories(ids: List<Int>) {

        // удаляем категории
        categoriesProvider.deleteListByIds(ids, "id")

        // удаляем статистику категорий
        categoryStatisticsProvider.deleteListByIds(ids, "id")

        // получаем список id подкатегорий для удаления
        val subCategoriesList = subCategoriesProvider.getListByIds(ids, "category_id")

        // The subcategory lookup reads only the subcategory table by category_id, so it still
        // works after the category rows are gone.
        val subCategoriesIdsList = subCategoriesList.map { it.id }

        deleteSubCategories(subCategoriesIdsList)

        // Category download keys are marked with a delete time of now plus 172800000 ms (48
        // hours); material download records are not marked here.
        downloadsProvider.updateDeleteTimeByIds(ids.map {
            EntityKey("info", it)
        }, System.currentTimeMillis() + 172800000L)
    }

    /**
     * Deletes the subcategory rows first, then reads their materials by subcategoryId and deletes
     * those; the order works because the materials are read from their own table.
     */
    fun deleteSubCategories(ids: List<Int>) {

        // удаляем подкатегории
        subCategoriesProvider.deleteListByIds(ids, "id")

        // получаем список id материалов для удаления
        val materialsList = materialsProvider.getListByIds(ids, "subcategoryId")

        val materialIdsList = materialsList.map { it.id }

        // удаляем материалы подкатегорий
        deleteMaterials(materialIdsList)
    }

    /**
     * Removes material rows and material statistics with the same ids; view dates, favorites and
     * downloads stay as they are.
     */
    fun deleteMaterials(ids: List<Int>) {

        // удаляем материалы подкатегорий
        materialsProvider.deleteListByIds(ids, "id")

        // удаляем статистику материалов
        materialStatisticProvider.deleteListByIds(ids, "id")
    }

    /**
     * Goes through addList, the same call addAll uses to insert statistics.
     */
    fun updateCategoryStatistics(statisitcs: List<InfoCategoryStatistic>) {
        categoryStatisticsProvider.addList(statisitcs)
    }

    fun updateMaterialStatistics(statistics: List<InfoMaterialStatistic>) {
        materialStatisticProvider.addList(statistics)
    }

    /**
     * Same delete-time marking as deleteCategories, without removing any rows.
     */
    fun setInfoDelete(ids: List<Int>) {
        downloadsProvider.updateDeleteTimeByIds(
            ids.map { EntityKey("info", it) }, System.currentTimeMillis() + 172800000L
        )
    }

    /**
     * Delegates to the provider; what counts as an update is decided there.
     */
    fun getCategoriesUpdates() = categoriesProvider.getUpdates()

    fun getSubCategoriesUpdates() = subCategoriesProvider.getUpdates()

    fun getMaterialsUpdates(): List<InfoMaterial> = materialsProvider.getUpdates()

    /**
     * Reads stored statistics, then applies pending is-new events and saved view dates through
     * mergeMaterialStatistic; ids without a stored statistic do not appear in the result.
     */
    fun getMaterialStatistic(ids: List<Int>): List<InfoMaterialStatistic> {

        val materialStatistic = materialStatisticProvider.getListByIds(ids, "id")

        val materialsIsNew = runBlocking {
            isNewEntityRepository.getPendingEvents(IsNewEntityRepository.EventType.IsNew, ids.map { EntityKey("info_material", it) })
        }.map { InfoMaterialIsNew(it.entityId) }

        val materialsViewDate = materialViewDateProvider.getListByIds(ids, "id")

        return mergeMaterialStatistic(materialStatistic, materialsIsNew, materialsViewDate)
    }


    /**
     * Vararg form that forwards to the list overload; unlike getCategories, a call with no ids is
     * not turned into a full listing.
     */
    fun getMaterialStatistic(vararg ids: Int): List<InfoMaterialStatistic> {

        return getMaterialStatistic(ids.toList())
    }

    /**
     * Sets isNew = false on each statistic whose id has a pending IsNew event, and copies a saved
     * view date over it; statistics with no match stay as they are. Example: statistics for ids 1
     * and 2, an event for 2 and a view date for 1 give id 2 isNew false and id 1 the saved date.
     */
    private fun mergeCategoryStatistic(
        onlineStatistics: List<InfoCategoryStatistic>,
        offlineIsNew: List<InfoCategoryIsNew>,
        offlineViewDate: List<InfoCategoryViewDate>
    ): List<InfoCategoryStatistic> {
        val mappedIsNew = offlineIsNew.associateBy { it.id }
        val mappedViewDate = offlineViewDate.associateBy { it.id }

        onlineStatistics.forEach {
            if (mappedIsNew[it.id] != null)
                it.isNew = false
            mappedViewDate[it.id]?.let { item -> it.viewDate = item.viewDate }
        }

        return onlineStatistics
    }

    /**
     * Same merge as mergeCategoryStatistic, applied to material statistics; the input objects are
     * modified and then returned.
     */
    private fun mergeMaterialStatistic(
        onlineStatistics: List<InfoMaterialStatistic>,
        offlineIsNew: List<InfoMaterialIsNew>,
        offlineViewDate: List<InfoMaterialViewDate>
    ): List<InfoMaterialStatistic> {
        val mappedIsNew = offlineIsNew.associateBy { it.id }
        val mappedViewDate = offlineViewDate.associateBy { it.id }

        onlineStatistics.forEach {
            if (mappedIsNew[it.id] != null)
                it.isNew = false
            mappedViewDate[it.id]?.let { item -> it.viewDate = item.viewDate }
        }

        return onlineStatistics
    }

    private fun mergeMaterial(
        onlineStatistics: List<InfoMaterial>,
        offlineIsNew: List<InfoMaterialIsNew>,
        offlineViewDate: List<InfoMaterialViewDate>
    ): List<InfoMaterial> {
        val mappedIsNew = offlineIsNew.associateBy { it.id }
        val mappedViewDate = offlineViewDate.associateBy { it.id }

        onlineStatistics.forEach {
            if (mappedIsNew[it.id] != null)
                it.isNew = false
            mappedViewDate[it.id]?.let { item -> it.viewDate = item.viewDate }
        }

        return onlineStatistics
    }

    private fun mergeCategory(
        onlineStatistics: List<InfoCategory>,
        materials: List<InfoMaterial>,
        offlineIsNew: List<InfoCategoryIsNew>,
        offlineViewDate: List<InfoCategoryViewDate>
    ): List<InfoCategory> {
        val mappedIsNew = offlineIsNew.associateBy { it.id }
        val mappedViewDate = offlineViewDate.associateBy { it.id }
        val materialsMap = materials.groupBy { it.categoryId }

        onlineStatistics.forEach {
            if (mappedIsNew[it.id] != null)
                it.isNew = false

            materialsMap[it.id]?.let { material -> it.newMaterialsCount = material.count { material -> material.isNew } }

            mappedViewDate[it.id]?.let { item -> it.viewDate = item.viewDate }
        }

        return onlineStatistics
    }


    /**
     * Просмотр статистики КОГДА/ЧТО СМОТРЕЛ
     */
    fun getCategoryStatistic(id: Int): InfoCategoryStatistic {
        // getObject may return null here; the view date and is-new flag are applied only when a
        // stored statistic exists.
        val statistic = categoryStatisticsProvider.getObject(id)
        categoryViewDateProvider.getObject(id)?.apply { statistic?.viewDate = viewDate }

        val isNew = runBlocking {
            isNewEntityRepository.getPendingEvents(IsNewEntityRepository.EventType.IsNew, listOf(EntityKey("info", id))).isNotEmpty()
        }

        if (isNew)
            statistic?.isNew = false

        // Without a stored statistic, a fresh one built from the id, true and 0 is returned, so
        // the view-date and pending-event steps above have no effect on it.
        return statistic ?: InfoCategoryStatistic(id, true, 0)
    }

    /**
     * Saved view dates are what hasChangedStatistic checks for.
     */
    fun addCategoryStatisticView(value: InfoCategoryViewDate) {
        categoryViewDateProvider.addObject(value)
    }

    /**
     * Wraps the suspend addIsNew in runBlocking, so the caller's thread waits until it finishes.
     */
    fun addCategoryStatisticIsNew(moduleId: Int, value: InfoCategoryIsNew) {
        runBlocking {
            isNewEntityRepository.addIsNew(moduleId, value.id, "info")
        }
    }

    fun getMaterialViewDate(id: Int) = materialStatisticProvider.getViewDate(id)

    fun addMaterialStatisticView(value: InfoMaterialViewDate) {
        materialViewDateProvider.addObject(value)
    }

    /**
     * Suspends instead of blocking; the category update request runs before the is-new event is
     * recorded.
     */
    suspend fun addMaterialStatisticIsNew(moduleId: Int, value: InfoMaterialIsNew, categoryId: Int) {
        categoriesProvider.requestUpdate(categoryId)
        isNewEntityRepository.addIsNew(moduleId, value.id, "info_material")
    }

    /**
     * No ids means every material. Favorite flags are set before the statistics are matched in.
     */
    fun getMaterialsById(vararg id: Int): List<InfoMaterial> {
        val materials = when (id.isNotEmpty()) {
            true -> materialsProvider.getListByIds(id.toList(), "id")
            false -> materialsProvider.list
        }

        val idsList = materials.map { it.id }

        val favoriteMaterialsList = favoritesCompoundProvider.getFavorites("info", idsList).map { it.id.entityId }
        val statistic = getMaterialStatistic(idsList)
        for (theMaterial in materials) {
            theMaterial.isFavorite = favoriteMaterialsList.contains(theMaterial.id)
        }

        // matched pairs each material with a statistic using
        // InfoCompoundProviderGetMaterialsByIdClosure2; pairs without a material are dropped, and
        // each remaining material gets its paired statistic.
        return materials.matched(statistic, InfoCompoundProviderGetMaterialsByIdClosure2)
            .mapNotNull { (material, materialStatistic) ->
                material?.apply { this.statistic = materialStatistic }
            }
    }

    fun getCategoryName(id: Int) = categoriesProvider.getCategoryName(id)

    /**
     * Empties all seven local providers held by this class, statistics and view dates included;
     * downloads, favorites and is-new events are not cleared.
     */
    fun clear() {
        categoriesProvider.deleteAll()
        categoryStatisticsProvider.deleteAll()
        subCategoriesProvider.deleteAll()
        materialsProvider.deleteAll()
        materialStatisticProvider.deleteAll()
        categoryViewDateProvider.deleteAll()
        materialViewDateProvider.deleteAll()
    }

    /**
     * Получает иерархию сущностей
     */

    fun getHierarchyByMaterialId(id: Int): InfoCategory {
        // Builds a one-path tree: the material's category with a single subcategory holding only
        // this material. The subcategory is a new object with just its id set, not a row read from
        // storage.
        val material = materialsProvider.getObject(id)
        val subcategory = InfoSubCategory().apply { this.id = material.subcategoryId }
        val category = categoriesProvider.getObject(material.categoryId)
        subcategory.materials = arrayListOf(material)
        category.subcategories = arrayListOf(subcategory)

        return category
    }

    /**
     * True while any saved category or material view date remains.
     */
    fun hasChangedStatistic(): Boolean = categoryViewDateProvider.isNotEmpty() || materialViewDateProvider.isNotEmpty()

    /**
     * Метод для очистки таблицы категорий статотьи
     */
    @Throws(SQLException::class)
    fun deleteContentData() {
        // Unlike clear, this keeps statistics and view dates, so they survive a content reload.
        categoriesProvider.deleteAll()
        subCategoriesProvider.deleteAll()
        materialsProvider.deleteAll()
    }

    fun getCategoryIdByMaterialId(materialId: Int): Int? {
        return materialsProvider.getCategoryId(materialId)
    }

    fun materialExists(id: Int) = materialsProvider.contains(id)

    fun getMaterialListByCategoryId(id: Int): List<InfoMaterial> = materialsProvider.getListBy("category_id", id)

    /**
     * Maps each material id to its category title, or to an empty string when that category is
     * missing. The lookup is a linear search per material, and repeated material ids collapse into
     * one map entry.
     */
    fun getCategoriesByMaterialsIds(ids: List<Int>): Map<Int, String> {
        val materials = materialsProvider.getListByIds(ids, "id")
        val categories = categoriesProvider.getListByIds(materials.map { it.categoryId }, "id")

        return materials.map {
            it.id to (categories.firstOrNull { category -> it.categoryId == category.id }?.title ?: "")
        }.toMap()
    }

    /**
     * Same as getCategoriesByMaterialsIds, but uses subcategory names matched on subcategoryId.
     */
    fun getSubCategoriesByMaterialsIds(ids: List<Int>): Map<Int, String> {
        val materials = materialsProvider.getListByIds(ids, "id")
        val subCategories = subCategoriesProvider.getListByIds(materials.map { it.subcategoryId }, "id")

        return materials.map {
            it.id to (subCategories.firstOrNull { category -> it.subcategoryId == category.id }?.name ?: "")
        }.toMap()
    }
}
