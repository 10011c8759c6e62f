/*
 * Supplies the learning-program list and search results as ComponentData items.
 * getLearningPrograms loads a LearningProgramsDatabase through a compound repository, converts it
 * and passes it to an EmitListener. It skips emitting when a per-program snapshot shows nothing
 * changed since the last emission made with the same arguments. That snapshot (viewedLPCache) and
 * lastArgs persist between calls, and clearCache empties the snapshot. Search runs an online
 * grouped request when the network is connected and scans locally stored programs when it is not;
 * each returns a pair of tag items and group items. Material locking follows section order and
 * required-material statuses, and favorite changes go to FavoritesService.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.getModuleConfiguration
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.learningProgramFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.core.services.search.api.SearchApiService
import com.elberex.core.services.search.data.SearchItemDto
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.StatusMaterialProvider
import com.elberex.learningprograms.services.repo.LearningProgramConverter
import com.elberex.learningprograms.services.repo.LearningProgramSimpleConverter
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.screens.types.base.interactor.Interactor

import java.util.Locale

@Deprecated("not used, replaced by LearningItemsListScreen")
class LearningProgramsInteractor: Interactor() {

    /**
     * Built by the given initializer on first access, so the repository exists only once data is
     * requested.
     */
    private val compoundRepository: CompoundRepository<LearningProgramsDatabase> by lazy(
        LearningProgramsInteractorSpecialInlinedGetRepositoryClosure(this)
    )

    /**
     * These converters and providers are resolved from the application assembly when the
     * interactor is constructed, while the by-lazy dependencies below are resolved on first
     * access.
     */
    internal val leaningProgramsConverter = BaseApp.getApplication().assembly.getInstance(LearningProgramConverter::class.java)

    private val learningProgramsCompoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)

    private val favoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)

    /**
     * Snapshot, keyed by program id, of the values last emitted; an empty map makes the next load
     * rebuild and emit the list.
     */
    private var viewedLPCache: Map<Int, UpdateCacheValue> = mapOf()

    /**
     * Arguments of the last emitted load, compared with contentEquals, so a call with different
     * arguments always rebuilds even if the programs are unchanged.
     */
    private var lastArgs: Array<out Any?> = arrayOf()

    /**
     * Holds one program's fields used for change detection; they are nullable because a program
     * may have no statistic or download record.
     */
    private class UpdateCacheValue(
        val programUpdatedAt: Long?,
        val statisticUpdatedAt: Long?,
        val isNew: Boolean?,
        val downloadStatus: String?
    )

    private val networkStateProvider: NetworkStateProvider by lazy(LearningProgramsInteractorSpecialInlinedLazyInjectClosure)

    internal val materialIconProvider: MaterialIconProvider by lazy(LearningProgramsInteractorSpecialInlinedLazyInjectClosure2)

    internal val stringProvider: LearningProgramStringProvider by lazy(LearningProgramsInteractorSpecialInlinedLazyInjectClosure3)

    private val userStorage: UserStorage by lazy(LearningProgramsInteractorSpecialInlinedLazyInjectClosure4)

    internal val statusMaterialProvider: StatusMaterialProvider by lazy(LearningProgramsInteractorSpecialInlinedLazyInjectClosure5)

    private val leaningProgramsSimpleConverter =
        BaseApp.getApplication().assembly.getInstance(LearningProgramSimpleConverter::class.java)

    internal val searchApiServices: SearchApiService by lazy(LearningProgramsInteractorSpecialInlinedLazyInjectClosure6)

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }

    /**
     * The same vararg array goes both to the repository request and to the converter, so the
     * emitted list is always built with the arguments that produced the data.
     */
    fun getLearningPrograms(listener: EmitListener<List<ComponentData>>, vararg args: Any?) {
        compoundRepository.getData(
            EmitBuilder<LearningProgramsDatabase>()
                .onStart(LearningProgramsInteractorGetLearningProgramsClosure(listener))
                .onSuccess { database: LearningProgramsDatabase, method: Source ->
                    val isCacheEmpty = viewedLPCache.isEmpty() ||
                            database.learningPrograms.size != viewedLPCache.size ||
                            !args.contentEquals(lastArgs)

                    // The cache is only compared when it is not empty and the program count and
                    // the call arguments both match the last emitted result; otherwise the list is
                    // always rebuilt and emitted.
                    if (!isCacheEmpty) {
                        // nothing is emitted when no cached program has changed
                        val hasChanges = database.learningPrograms.any { learningProgram ->
                            val cacheValue = viewedLPCache[learningProgram.id] ?: return@any true

                            // A cached null updatedAt always counts as a change, so a program
                            // lacking that timestamp makes every later load emit.
                            if (cacheValue.programUpdatedAt == null ||
                                cacheValue.programUpdatedAt != learningProgram.updatedAt
                            ) {
                                return@any true
                            }

                            // Nullable comparison: a program with no statistic both times compares
                            // null to null and counts as unchanged.
                            if (cacheValue.statisticUpdatedAt != learningProgram.statistic?.updatedAt
                            ) {
                                return@any true
                            }

                            if (cacheValue.isNew != learningProgram.statistic?.isNew) {
                                return@any true
                            }

                            // The last check decides the lambda's result; any stops at the first
                            // program that differs.
                            cacheValue.downloadStatus != learningProgram.download?.status
                        }
                        // Example: the same three programs, the same arguments and all four fields
                        // equal give hasChanges false, so the listener gets no onSuccess for this
                        // source.
                        if (!hasChanges) {
                            return@onSuccess
                        }
                    }

                    // The snapshot is replaced before conversion; with duplicate ids toMap keeps
                    // the last entry, which makes the map smaller than the list, so the size check
                    // then rebuilds on every load.
                    viewedLPCache = database.learningPrograms.map {
                        it.id to UpdateCacheValue(
                            it.updatedAt, it.statistic?.updatedAt, it.statistic?.isNew,
                            it.download?.status
                        )
                    }.toMap()

                    // Keeps a reference to the caller's array, not a copy of its elements.
                    lastArgs = args

                    // The converter holds its arguments as state, so setArgs has to run before
                    // convert on every emission.
                    leaningProgramsSimpleConverter.setArgs(*(args as Array<out Any>))
                    val resultList = leaningProgramsSimpleConverter.convert(database)
                    listener.onSuccess(resultList, method)
                }
                .onError(LearningProgramsInteractorGetLearningProgramsClosure3(listener))
                .onCompleted(LearningProgramsInteractorGetLearningProgramsClosure4(listener))
                .build(),
            args as Array<out Any>
        )
    }

    /**
     * Forces the next successful load to rebuild and emit, even if no program has changed.
     */
    fun clearCache() {
        viewedLPCache = mapOf()
    }

    fun cancel() {
        compoundRepository.cancel()
    }

    /**
     * Connectivity is checked once per call; the chosen path decides whether tags are returned.
     */
    suspend fun searchProgramsAndMaterialsGrpupped(query: String): Pair<List<ComponentData>, List<ComponentData>> {
        return if (isOnline()) {
            searchProgramsAndMaterialsOnlineGrouped(query)
        } else {
            searchProgramsAndMaterialsOffline(query)
        }
    }

    /**
     * Only the types "material" and "learning_program" produce items; any other type, or an empty
     * result, returns two empty lists, and the first element is always empty.
     */
    suspend fun searchProgramsAndMaterialsOnlineByType(query: String, type: String): Pair<List<ComponentData>, List<ComponentData>> {
        val materialsAndPrograms = mutableListOf<ComponentData>()
        val moduleId = getModuleConfiguration().id

        val searchUseCase: PaginationRequestExecutor<SearchItemDto> =
            LearningProgramsInteractorSearchProgramsAndMaterialsOnlineByTypeItemsClosure(this, moduleId, type, query)
        val searchItems = searchUseCase.run()

        if (type == "material") {
                val materialsList = searchItems
                    .takeIf { it.isNotEmpty() }
                    ?.map {
                        ComponentData(LearningProgramsInteractorSearchProgramsAndMaterialsOnlineByTypeMaterialsComponentDataClosure1x1(it, this, moduleId))
                    }
            materialsList?.let { materialsAndPrograms.addAll(it) }
        } else if (type == "learning_program") {
            val programsList = searchItems.takeIf { it.isNotEmpty() }
                    ?.map {
                        ComponentData(LearningProgramsInteractorSearchProgramsAndMaterialsOnlineByTypeProgramsComponentDataClosure1x1(this, it))
                    }
            programsList?.let { materialsAndPrograms.addAll(it) }
        }
        return Pair(emptyList(), materialsAndPrograms)
    }

    private suspend fun searchProgramsAndMaterialsOnlineGrouped(query: String): Pair<List<ComponentData>, List<ComponentData>> {
        // make request with query
        val moduleId = getModuleConfiguration().id

        // Group filtering below keeps only groups of the current module; a missing success or data
        // part yields an empty list, so the result is empty rather than an error.
        val response = searchApiServices.getGroupedMaterialsByQuery(query)

        // first filter by current moduleId groups
        val groups = response.success?.data?.filter { it.moduleId == moduleId } ?: listOf()

        // get program item as title
        // todo maybe take all items, not only first
        val programs = groups.firstOrNull { it.type == "learning_program" }?.items ?: listOf()

        // materials to choose from are in the material group
        val materials = groups.firstOrNull { it.type == "material" }?.items ?: listOf()

        // each section consists of program item as key,
        // and materials that this program contains
        val sections =
            HashMap<Pair<Int, String>, List<SearchItemDto>>() // Pair<Id, name>, list of filtered materials

        programs.forEach { program ->
            sections[Pair(program.id ?: 0, program.name ?: "")] =
                materials
                    .filter { it.additionalData?.learningProgramId == program.id }
                    .filter { it.name?.lowercase(Locale.getDefault())?.contains(query) == true }
        }

        val programsAndMaterials = mutableListOf<ComponentData>()

        //fill list with super items and materials
        val firstItem = programs.takeIf { it.isNotEmpty() }
            ?.let {
                // The programs group is created only when at least one program was found, so an
                // empty search adds no empty header.
                ComponentData(LearningProgramsInteractorSearchProgramsAndMaterialsOnlineGroupedProgramsComponentDataClosure(moduleId, this, programs))
            }

        val secondItem = materials.takeIf { it.isNotEmpty() }
            ?.let {
                // The materials group is likewise added only for a non-empty materials list.
                ComponentData(LearningProgramsInteractorSearchProgramsAndMaterialsOnlineGroupedMaterialsComponentDataClosure(moduleId, this, materials))
            }
        // Programs group goes first and materials second, giving a result of zero, one or two
        // groups.
        firstItem?.let { programsAndMaterials.add(firstItem) }
        secondItem?.let { programsAndMaterials.add(secondItem) }

        // online search returns no tags
        return Pair(listOf(), programsAndMaterials)
    }

    /**
     * The module id is fetched for every program in the filter, so all offline results belong to
     * the current module.
     */
    private fun searchProgramsAndMaterialsOffline(query: String): Pair<List<ComponentData>, List<ComponentData>> {
        // programs of the current module
        val tagFilteredPrograms =
            learningProgramsCompoundProvider.getLearningProgramsByIds().filter {
                it.moduleId == getModuleConfiguration().id
            }

        val sections = HashMap<Pair<Int, String>, List<LearningProgramMaterial>>()
        // Each program maps to its materials whose lowercased name contains the query as given; a
        // program with no sections or no materials maps to an empty list.
        tagFilteredPrograms.forEach {
            sections[Pair<Int, String>(it.id, it.name)] =
                it.sections?.flatMap { sec -> sec.materials ?: listOf() }?.filter {
                    it.name.lowercase(Locale.getDefault()).contains(query)
                } ?: listOf()
        }
        // Example: two programs with 2 and 0 matching materials give 2, so the materials group is
        // built.
        val materialsCount = sections.entries.sumOf {
            it.value.size
        }

        // programs filtered by query
        val programs = tagFilteredPrograms.filter {
            it.name.lowercase(Locale.getDefault()).contains(query)
        }

        // The programs group holds only programs whose own lowercased name contains the query,
        // independent of their materials.
        val programsSearchItem = programs.takeIf { it.isNotEmpty() }
            ?.let {
                ComponentData {
                    (+IdComponent(getModuleConfiguration().id))
                    (+TypeIdComponent(-506119581))
                    (+TitleComponent(stringProvider.getLearningProgramsText()))
                    (+TypeStringComponent("learning_program"))
                    (+IsGroupComponent)
                    (+ListComponent(items = programs.map { program ->
                        ComponentData(LearningProgramsInteractorSearchProgramsAndMaterialsOfflineProgramsComponentDataClosure1x1x1(this@LearningProgramsInteractor, program))
                    }))
                }
            }
        //todo need fix
        val materialSearchItem = materialsCount.takeIf { it != 0 }
            ?.let {
                // Items come from getMaterialsDataList, which marks locked and downloaded state
                // per owning program.
                ComponentData {
                    (+IdComponent(getModuleConfiguration().id))
                    (+TypeIdComponent(299066663))

                    (+TitleComponent(stringProvider.getMaterialsText()))
                    (+TypeStringComponent("material"))
                    (+IsGroupComponent)

                    (+ListComponent(items = getMaterialsDataList(sections, tagFilteredPrograms)))
                }
            }
        // Programs group is added before materials group, as in the online result.
        val programsAndMaterials = mutableListOf<ComponentData>()
        programsSearchItem?.let {
            programsAndMaterials.add(programsSearchItem)
        }
        materialSearchItem?.let {
            programsAndMaterials.add(materialSearchItem)
        }
        // Tags are built from every program of the module, not only those matching by name; the
        // converter applies the query.
        val tags = leaningProgramsConverter.getSortedTags(tagFilteredPrograms, query)
            .map {
                ComponentData(LearningProgramsInteractorSearchProgramsAndMaterialsOfflineTagsClosure1x1(it))
            }
        return Pair(tags, programsAndMaterials)
    }

    /**
     * Return true, if all required learning program materials has been downloaded, else false
     */
    internal fun isMaterialsDownload(program: LearningProgram) : Boolean {
        // Null material lists are dropped before flattening.
        val requiredMaterials = program.sections?.mapNotNull { section ->
            section.materials
        }?.flatten()
        // Each section's materialLight list is flattened without a null check.
        val requiredMaterialsLight = program.sections?.map { section ->
            section.materialLight
        }?.flatten()
        // Only counts are compared: three materials and three materialLight entries give true, and
        // a program with no materials gives false.
        return !requiredMaterials.isNullOrEmpty() && requiredMaterialsLight?.size == requiredMaterials.size
    }

    /**
     * Output order follows HashMap iteration, not program order.
     */
    private fun getMaterialsDataList(data: HashMap<Pair<Int, String>, List<LearningProgramMaterial>>, programs: List<LearningProgram>): List<ComponentData> {
        // First pass: locked ids per program id, computed once before any item is built.
        val lockedMaterialIds: HashMap<Int, List<Int>> = HashMap()
        data.entries.forEach { entry ->
            val program: LearningProgram? = programs.firstOrNull { program ->
                program.id == entry.key.first
            }
            // A section key with no matching program gets getLockedMaterialIds(null), which is an
            // empty list.
            lockedMaterialIds[entry.key.first] = getLockedMaterialIds(program)
        }

        val materialsDataList = mutableListOf<ComponentData>()
        data.entries.forEach { entry ->
            val program = programs.firstOrNull {
                it.id == entry.key.first
            }
            // Download state applies to all of a program's matched materials, and it is false when
            // the program is not found.
            val isDownloaded: Boolean = if (program != null) {
                isMaterialsDownload(program)
            } else {
                false
            }
            // One item per matched material; the same program may contribute several.
            entry.value.forEach {
                materialsDataList.add(ComponentData(
                    LearningProgramsInteractorGetMaterialsDataListClosure2x1x1(it, this, isDownloaded, entry, lockedMaterialIds)
                ))
            }
        }
        return materialsDataList
    }

    /**
     * Materials after the first unfinished required one are locked, and the lock carries across
     * sections in their sorted order.
     */
    fun getLockedMaterialIds(program: LearningProgram?): List<Int> {
        // No material is locked when the user or the program allows skipping, or when no program
        // is given.
        if (userStorage.user.isAllowSkipMaterials() || program == null || program.allowSkipMaterial) {
            return emptyList()
        }

        val result = mutableListOf<Int>()

        var hasLockedMaterials = false

        program.sections?.sortedWith(LearningProgramsInteractorGetLockedMaterialIdsInlinedSortedByClosure())?.forEach {
            it.materials?.sortedWith(LearningProgramsInteractorGetLockedMaterialIdsLambdaInlinedSortedByClosure34x1(it))?.forEach { material ->
                if (hasLockedMaterials) {
                    // The id is added before the check below, so the blocking material itself
                    // stays open. Example: A (required, not SUCCESS), B, C gives [B, C].
                    result.add(material.id)
                }

                // A material counts as required only if a materialLight entry with the same id
                // says so; with no entry it never blocks.
                val materialLearningProgram = it.materialLight.firstOrNull { mlp -> mlp.id == material.id }
                val isRequiredMaterial = materialLearningProgram?.isRequired == true
                val status = statusMaterialProvider.getStatusMaterial(material.statistic)

                // Only StatusMaterial.SUCCESS counts as finished; once set, hasLockedMaterials
                // stays true.
                if (isRequiredMaterial && status != StatusMaterial.SUCCESS) {
                    hasLockedMaterials = true
                }
            }
        }

        return result
    }

    /**
     * An id with no stored program returns without updating anything.
     */
    suspend fun setIsFavorite(id: Int, value: Boolean) {
        val program = learningProgramsCompoundProvider.getLearningProgramsByIds(id).firstOrNull() ?: return
        // The context entity is sent as null; only the favorite flag and the program's
        // descriptive fields are set.
        val favorite = learningProgramFavorite(
            id = id,
            name = program.name,
            moduleId = program.moduleId,
            moduleName = program.moduleName,
            image = program.imageWide,
            categoryId = program.category.id,
            categoryName = program.category.name,
            deadlineForPassingAt = program.deadlineForPassingAt,
            deadlineForPassingNoticeForTime = program.deadlineForPassingNoticeForTime,
            contextEntityId = null,
            contextEntityType = null,
            contextEntityName = null,
            isFavorite = value
        )
        // Sends the built favorite with the requested flag; this suspends until the service call
        // returns.
        favoritesService.updateFavorite(favorite)
    }

}
