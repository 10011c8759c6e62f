/*
 * Builds the favorites screen data by merging stored favorites with offline favorite records,
 * dropping entries marked as no longer favorite, working out for each item whether its content is
 * available offline, and turning each item into a ComponentData tree tagged by content type. Most
 * collaborators come from the application assembly rather than the injected constructor, so they
 * are resolved when the interactor is created. Type strings flow both ways: convertData maps
 * entity types to UI type strings, getFilters reads those strings back to build filters, and
 * updateFavorite maps them back to entity types to remove a favorite.
 */
package com.elberex.profile.screens.favorites

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.StringOptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.providers.FilterItem
import com.elberex.core.providers.StringProvider
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.database.FavoriteBean
import com.elberex.core.services.favorites.database.FavoriteMerger
import com.elberex.core.services.favorites.database.FavoriteOfflineBean
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.services.favorites.database.FavoritesOfflineProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.repository.LearningNodesRepository
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * Keeps no mutable state of its own; every call reads its providers again.
 */
class FavoriteMaterialsListInteractor @Inject constructor(
    private val contentIconProvider: ContentIconProvider,
    private val nodesRepository: LearningNodesRepository,
    private val programsProvider: LearningProgramsCompoundProvider
): Interactor() {
    /**
     * Resolved from the application assembly while the instance is constructed, so BaseApp's
     * application and assembly must already be set up before injection.
     */
    private val favoriteService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)
    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(FavoritesCompoundProvider::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    private val userIconProvider = BaseApp.getApplication().assembly.getInstance(UserIconProvider::class.java)
    private val moduleDescriptionProvider: ModuleDescriptionProvider = BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    private val favoritesOffline = BaseApp.getApplication().assembly.getInstance(FavoritesOfflineProvider::class.java)
    private val merger = BaseApp.getApplication().assembly.getInstance(FavoriteMerger::class.java)
    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    private val filterProvider = BaseApp.getApplication().assembly.getInstance(FilterByContentTypeProvider::class.java)

    /**
     * Delegates to the favorites service; getFavorites never calls this, so any refresh has to be
     * requested separately.
     */
    suspend fun fetch() {
        favoriteService.fetch()
    }

    suspend fun getFavorites(): ComponentData {
        val favorites = compoundProvider.getFavorites()
        // The offline list is force-unwrapped below, so a null list throws NullPointerException
        // before anything is built.
        val favoritesOffline = favoritesOffline.list
        // Merged entries that are offline beans survive only with isFavorite true, so beans
        // created by updateFavorite, which carry false, are removed here; other bean types pass
        // through because of the ?: true default.
        val mergeList = merger.mergeList(favorites, favoritesOffline!!).filter { (it as? FavoriteOfflineBean)?.isFavorite ?: true }
        // convertData receives this sorted list, so the output order is the comparator's order.
        val list = mergeList.sortedWith(FavoriteMaterialsListInteractorGetFavoritesInlinedSortedByDescendingClosure())
        // Offline availability keyed by EntityKey; convertData looks items up by favorite.id, so a
        // match needs that id to equal the key built here.
        val favoritesOfflineResult = mutableMapOf<EntityKey, Boolean>()

        val mapFavoritesType = list
            .groupBy { it.entityType }

        // One provider lookup for each entity type, not one for each item.
        for ((type, favorites) in mapFavoritesType) {
            val mapIdOffline = when (type) {
                "learning_program" -> {
                    // The provider's entries are keyed by raw entity id; rekeying with the type
                    // keeps ids of different types apart, for example program 5 and track 5 become
                    // two distinct keys.
                    val programs = programsProvider.getProgramsOffline(favorites.map { it.entityId })
                    programs.mapKeys { entry -> EntityKey(type, entry.key) }
                }
                "learning_track" -> {
                    val map = nodesRepository.getNodesOfflineMap(favorites.map { it.entityId })
                    map.mapKeys { entry -> EntityKey(type, entry.key) }
                }
                else -> {
                    // Every type other than programs and tracks is flagged as available offline.
                    favorites.associate { it.id to true }
                }
            }
            favoritesOfflineResult.putAll(mapIdOffline)
        }

        return convertData(list, favoritesOfflineResult)
    }

    /**
     * Reads the live network state; getFavorites builds the same data whether connected or not.
     */
    fun isConnected(): Boolean {
        return networkStateProvider.isConnected()
    }

    suspend fun updateFavorite(
        contentType: String,
        id: Int
    ) {
        // An offline bean with isFavorite false marks a removal, and getFavorites drops offline
        // beans that carry false.
        val bean = FavoriteOfflineBean()
            .apply { this.isFavorite  = false }

        // contentType is a UI type string as set in TypeStringComponent, for example "gift"
        // becomes "shop_product"; unknown strings are used unchanged.
        val entityType = getFavoriteByContentType(contentType)

        bean.id = EntityKey(entityType, id)
        favoriteService.updateFavorite(bean)
    }

    /**
     * Produces one ListComponent whose items are per-favorite ComponentData; getFilters later
     * reads TypeStringComponent and ModuleComponent from those items.
     */
    private fun convertData(data: List<FavoriteBean>, map: Map<EntityKey, Boolean>): ComponentData = ComponentData().apply {
        +ListComponent(
            data.map { favorite ->
                ComponentData().apply {
                    +TitleComponent(favorite.name)

                    +ImageComponent(favorite.image ?: Image())

                    +IdComponent(favorite.entityId)

                    +ImageErrorComponent(getIconWide(favorite.entityType))

                    // Entries after the first missing one are dropped
                    +ListComponent(
                        listOf(
                            (favorite.moduleId.takeIf { it > 0 }?.let { ModuleInfo(it, favorite.moduleName) }
                                ?: getModuleDescriptionByContentType(favorite.entityType))?.let {
                                // First entry: the favorite's own module when moduleId is
                                // positive, otherwise the module looked up from its entity type;
                                // if neither exists, the null here leaves the whole nested list
                                // empty.
                                ComponentData(FavoriteMaterialsListInteractorConvertDataClosure1x1x1x3x1(it))
                            },
                            favorite.categoryId.takeIf { it > 0 }?.let {
                                // Present only when categoryId is positive; for example categoryId
                                // 0 with contextEntityId 7 yields only the module entry, because
                                // the null stops takeWhile before the context entry.
                                ComponentData(FavoriteMaterialsListInteractorConvertDataClosure1x1x1x5x1(favorite))
                            },
                            favorite.contextEntityId.takeIf { it > 0 }?.let {
                                ComponentData(FavoriteMaterialsListInteractorConvertDataClosure1x1x1x7x1(favorite))
                            }
                        ).takeWhile { it != null }
                        .filterNotNull()
                    )

                    // Only an explicit true adds the offline marker; a missing key or false leaves
                    // it out.
                    if (map[favorite.id] == true) {
                        +IsOfflineComponent
                    }

                    // Each branch's TypeStringComponent is the value getFavoriteByContentType maps
                    // back to this entity type, for all twelve listed types; unlisted entity types
                    // get no type string and so no filter entry.
                    when (favorite.entityType) {
                        "learning_program" -> {
                            // A non-empty module name wins, otherwise the learning_items module
                            // title, otherwise an empty string; the info line prefers
                            // contextEntityName and falls back to categoryName.
                            val title = if (favorite.moduleName.isNotEmpty()) favorite.moduleName else moduleDescriptionProvider.getModuleDescription("learning_items")?.title ?: ""
                            +InfoComponent(favorite.contextEntityName.takeIf { it.isNotEmpty() }?: favorite.categoryName)
                            +StringOptionComponent(title)
                            +ModuleComponent(favorite.moduleId, favorite.moduleName)
                            +TypeStringComponent("learning_programs")
                        }
                        "learning_track" -> {
                            // Same title fallback as programs, but both description and info show
                            // the category name.
                            val title = if (favorite.moduleName.isNotEmpty()) favorite.moduleName else moduleDescriptionProvider.getModuleDescription("learning_items")?.title ?: ""
                            +DescriptionComponent(favorite.categoryName)
                            +InfoComponent(favorite.categoryName)
                            +StringOptionComponent(title)
                            +ModuleComponent(favorite.moduleId, favorite.moduleName)
                            +TypeStringComponent("trajectory")
                        }
                        "info" -> {
                            val title = moduleDescriptionProvider.getModuleDescription("infos")?.title ?: ""
                            +DescriptionComponent(title)
                            +InfoComponent(favorite.categoryName)
                            +StringOptionComponent(title)
                            +TypeStringComponent("info_material")
                        }
                        "task" -> {
                            val title = moduleDescriptionProvider.getModuleDescription("tasks")?.title ?: ""
                            +DescriptionComponent(title)
                            +StringOptionComponent(title)
                            +TypeStringComponent("task")
                        }
                        "team" -> {
                            +ImageStyleComponent(1)
                            val title = moduleDescriptionProvider.getModuleDescription("team")?.title ?: ""
                            +DescriptionComponent(title)
                            +StringOptionComponent(title)
                            +TypeStringComponent("team")
                        }
                        "test" -> {
                            +DescriptionComponent(favorite.levelName)
                            +StringOptionComponent(stringProvider.getTestTitle())
                            +TypeStringComponent("tests")
                        }
                        "event" -> {
                            val title = moduleDescriptionProvider.getModuleDescription("events")?.title ?: ""
                            +DescriptionComponent(title)
                            +StringOptionComponent(title)
                            +TypeStringComponent("events")
                        }
                        "discover" -> {
                            val title = moduleDescriptionProvider.getModuleDescription("discovers")?.title ?: ""
                            +DescriptionComponent(title)
                            +StringOptionComponent(title)
                            +TypeStringComponent("discover")
                        }
                        "interview" -> {
                            +DescriptionComponent(favorite.levelName)
                            +StringOptionComponent(stringProvider.getInterviewTitle())
                            +TypeStringComponent("interviews")
                        }
                        "shop_product" -> {
                            +DescriptionComponent(stringProvider.getPointNumberText(favorite.price.toInt()))
                            val title = moduleDescriptionProvider.getModuleDescription("shop")?.title ?: ""
                            +StringOptionComponent(title)
                            +TypeStringComponent("gift")
                        }
                        "info_category" -> {
                            val title = moduleDescriptionProvider.getModuleDescription("infos")?.title ?: ""
                            // An empty category name falls back to the infos module title, which
                            // then fills description, info and option alike.
                            val categoryName = if (favorite.categoryName.isNotEmpty()) favorite.categoryName else title
                            +DescriptionComponent(categoryName)
                            +InfoComponent(categoryName)
                            +StringOptionComponent(title)
                            +TypeStringComponent("info")
                        }
                        "competency_test" -> {
                            // Unlike the other branches, a missing module description falls back
                            // to the literal "competencies" instead of an empty string.
                            val title = moduleDescriptionProvider.getModuleDescription("competencies")?.title ?: "competencies"
                            +DescriptionComponent(title)
                            +StringOptionComponent(title)
                            +TypeStringComponent("competency")
                        }
                    }
                }
            }
        )
    }

    /**
     * Uses the same type strings as convertData's TypeStringComponent, except that any type not
     * listed here passes an empty string to the icon provider.
     */
    private fun getIconWide(sourceType: String): Int {
        val type = when (sourceType) {
            "learning_program" -> "learning_programs"
            "learning_track" -> "trajectory"
            "info" -> "info_material"
            "task" -> "task"
            "team" -> "team"
            "test" -> "tests"
            "event" -> "events"
            "discover" -> "discover"
            "interview" -> "interviews"
            "info_category" -> "info"
            "competency_test" -> "competency"
            else -> ""
        }
        return contentIconProvider.getIconWide(type)
    }

    /**
     * Module id and title pair that feeds the first nested-list entry, taken from the favorite
     * itself or from the module description.
     */
    class ModuleInfo(val id: Int, val title: String)

    /**
     * Several entity types share a module, for example test, interview and competency_test all
     * look up evaluations; unlisted types are looked up under their own name, and a null result
     * means the provider had no description.
     */
    private fun getModuleDescriptionByContentType(favoriteType: String): ModuleInfo? {
        val moduleTypeName = when (favoriteType) {
            "learning_program" -> "learning_programs"
            "learning_track" -> "learning_programs"
            "info" -> "infos"
            "task" -> "tasks"
            "team" -> "team"
            "test" -> "evaluations"
            "event" -> "events"
            "discover" -> "discovers"
            "interview" -> "evaluations"
            "shop_product" -> "shop"
            "info_category" -> "infos"
            "competency_test" -> "evaluations"
            else -> favoriteType
        }

        return moduleDescriptionProvider.getModuleDescription(moduleTypeName)?.let {
            ModuleInfo(it.id, it.title)
        }
    }

    /**
     * Each listed UI string maps to the entity type whose convertData branch emits it, so a round
     * trip such as "learning_program" to "learning_programs" and back returns the starting value.
     */
    private fun getFavoriteByContentType(contentType: String): String {
        return when (contentType) {
            "learning_programs" -> "learning_program"
            "trajectory" -> "learning_track"
            "info_material" -> "info"
            "task" -> "task"
            "team" -> "team"
            "tests" -> "test"
            "events" -> "event"
            "discover" -> "discover"
            "interviews" -> "interview"
            "competency" -> "competency_test"
            "gift" -> "shop_product"
            "info" -> "info_category"
            else -> contentType
        }
    }

    /**
     * Expects the tree built by getFavorites; without a top-level ListComponent it returns an
     * empty list.
     */
    fun getFilters(component: ComponentData): List<FilterItem> {
        // Collected into a mutable set, so entries that are equal under FilterContentByModuleId's
        // equals are passed only once.
        val entities = (component.data[ListComponent::class.java] as? ListComponent)?.items?.mapNotNullTo(mutableSetOf()) { child ->
            val filterId = (child.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: return@mapNotNullTo null
            // Only program and track items carry a ModuleComponent, so every other type passes a
            // null module id.
            val moduleType = (child.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId
            FilterContentByModuleId(filterId, moduleType)
        } ?: return emptyList()
        return filterProvider.getFilters(entities.toList())
    }
}
