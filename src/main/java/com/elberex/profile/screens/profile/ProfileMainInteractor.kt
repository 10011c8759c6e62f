/*
 * Builds the data for the profile dashboard: a widget list, a second list holding the favorites
 * count, and a profile header with either a rating place or a results percentage. Online,
 * getWidgets fetches the server profile and saves the refreshed user. It converts banner, focus,
 * favorites, program, deadline and badge payloads into UI models and folds rating or results
 * figures into the header. Widgets left empty are dropped at the end. Offline, or when the server
 * sends no widgets, getLocalWidgets assembles the same shape from local tests, interviews,
 * learning items and favorites, with getStatistics supplying the results. The comparator and
 * lazy-lookup classes in this package supply ordering and mappers, reading configurationManager
 * through the interactor; the remaining methods pass likes, is-new marks, favorites and links to
 * the injected services.
 */
package com.elberex.profile.screens.profile

import android.graphics.drawable.GradientDrawable
import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.db.tests.TestLevel
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.common_api.data.model.FileModel
import com.elberex.common_api.data.model.ImageModel
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.ProfileWidgets
import com.elberex.core.data.Reward
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.common.KpiSettings
import com.elberex.core.data.user.Chief
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.providers.AdaptationLinkProvider
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.screens.kpi.dto.KpiInformation
import com.elberex.core.screens.profile.BaseProfileMainInteractor
import com.elberex.core.screens.profile.DeadlineWidgetDtoToComponentDataMapper
import com.elberex.core.screens.profile.FavoriteBeanToWidgetDtoMapper
import com.elberex.core.screens.profile.FavoriteWidgetDtoToComponentDataMapper
import com.elberex.core.screens.profile.MonthFocusWidgetDtoToComponentDataMapper
import com.elberex.core.screens.profile.ProfileStringsProvider
import com.elberex.core.screens.profile.ProgramWidgetDtoToComponentDataMapper
import com.elberex.core.screens.profile.TabsWidgets
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.database.FavoriteOfflineBean
import com.elberex.core.view.results_widget.Amount
import com.elberex.core.view.results_widget.BannersData
import com.elberex.core.view.results_widget.DeadlineContentData
import com.elberex.core.view.results_widget.FavoritesData
import com.elberex.core.view.results_widget.LearningProgramData
import com.elberex.core.view.results_widget.LearningProgramItem
import com.elberex.core.view.results_widget.LikeDto
import com.elberex.core.view.results_widget.MonthFocusData
import com.elberex.core.view.results_widget.OfflineWidget
import com.elberex.core.view.results_widget.ProfileRatingWidgetDataItem
import com.elberex.core.view.results_widget.ProfileResultsWidgetDataItem
import com.elberex.core.view.results_widget.ProfileWidgetData
import com.elberex.core.view.results_widget.RatingData
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.RewardData
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.core.view.results_widget.TestData
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.core.view.results_widget.WidgetListComponentData
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.learningprograms.data.api.LearningItemFilterQuery
import com.elberex.learningprograms.data.models.LearningItemModel
import com.elberex.learningprograms.data.repository.LearningItemsRepository
import com.elberex.learningprograms.services.repo.LearningProgramMapper
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.profile.models.BannersUiModel
import com.elberex.profile.models.SlideUiModel
import com.elberex.profile.services.ProfileApiService
import com.elberex.profile.utils.IProfileInteractorContextService
import com.elberex.core.toApiFile
import com.elberex.core.toInt
import io.reactivex.Single
import javax.inject.Inject

const val TYPE_CONTACTS = 1
const val TYPE_GROUPS = 2
const val TYPE_CHIEF = 3
const val TYPE_FORM_ANSWERS = 4

/**
 * Most collaborators are injected. manager goes only to the base class, while configurationManager
 * is internal so the comparator classes in this package can read module order through it.
 */
class ProfileMainInteractor @Inject constructor(
    private val profileApi: ProfileApiService,
    private val userStorage: UserStorage,
    private val myTeamApiService: MyTeamApiService,
    private val isNewProvider: IsNewEntityRepository,
    private val colorProvider: ColorProvider,
    private val contextInteractor: IProfileInteractorContextService,
    manager: ConfigurationManager,
    private val errorDescProvider: ErrorDescProvider,
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider,
    private val testLevelProvider: TestLevelProvider,
    private val stringProvider: ProfileStringsProvider,
    private val testProvider: TestProvider,
    private val interviewProvider: InterviewProvider,
    private val testStatisticProvider: TestStatisticProvider,
    private val interviewStatisticProvider: InterviewStatisticProvider,
    internal val configurationManager: ConfigurationManager,
    private val linkProvider: AdaptationLinkProvider,
    private val infoCompoundProvider: InfoCompoundProvider,
    private val testSettingsProvider: TestSettingsProvider,
    private val appEventBus: AppEventBus,
    @IsTablet
    private val isTablet: Boolean,
) : BaseProfileMainInteractor(manager) {

    /**
     * Resolved from the application assembly on first access rather than at construction, like the
     * other lazy helpers below; the lazy initializers are the closure objects in this package.
     */
    private val moduleDescriptionFactory: ModuleDescriptionProvider by lazy(ProfileMainInteractorSpecialInlinedLazyInjectClosure)
    private val learningItemsRepository: LearningItemsRepository by lazy(ProfileMainInteractorSpecialInlinedLazyInjectClosure2)
    /**
     * Computed once on first use: the kpi support module's default settings, or null when that
     * module or its defaults are absent.
     */
    private val kpiSettings by lazy {
        BaseApp
            .getApplication()
            .assembly
            .getInstance(ConfigurationManager::class.java).getSupportModuleConfiguration("kpi")?.defaultSettings?.let {
                val parser = BaseApp.getApplication()
                    .assembly.getInstance(ModuleSettingsParser::class.java)
                // The settings object is written to JSON and read back with the same Gson,
                // converting whatever type the configuration holds into KpiSettings.
                parser.getGson().fromJson(parser.getGson().toJson(it), KpiSettings::class.java)
            }
    }
    /**
     * Unlike the lazy helpers, this is fetched eagerly while the interactor is built, so the
     * assembly must already provide FavoritesService at that point.
     */
    private val favoritesService: FavoritesService =
        BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)

    /**
     * Maps each item returned by favoritesService.getFavorites to the DTO that
     * favoriteWidgetMapper then turns into component data (see getFavorites).
     */
    private val favoriteMapper = FavoriteBeanToWidgetDtoMapper()

    private val favoriteWidgetMapper: FavoriteWidgetDtoToComponentDataMapper by lazy(ProfileMainInteractorSpecialInlinedLazyInjectClosure3)
    private val learningProgramMapper: LearningProgramMapper by lazy(ProfileMainInteractorSpecialInlinedLazyInjectClosure4)
    private val monthFocusWidgetMapper: MonthFocusWidgetDtoToComponentDataMapper by lazy(ProfileMainInteractorSpecialInlinedLazyInjectClosure5)
    private val programWidgetMapper: ProgramWidgetDtoToComponentDataMapper by lazy(ProfileMainInteractorSpecialInlinedLazyInjectClosure6)
    private val deadlineWidgetMapper: DeadlineWidgetDtoToComponentDataMapper by lazy(ProfileMainInteractorSpecialInlinedLazyInjectClosure7)

    /**
     * Employees under the given manager id, loaded straight from the team API.
     */
    suspend fun getEmployeeDetailArgs(managerId: Int)
        : List<EmployeeListBean> = myTeamApiService.getEmployees(managerId)

    /**
     * Rx variant of the like call; the suspend overload below takes an entity id and a like value
     * instead of a DTO.
     */
    fun sendLike(likeDTO: LikeDto): Single<BaseElberexBean<Int?, Any?>> = profileApi
        .sendLike(likeDTO)

    suspend fun sendLike(id: Int, like: Int): BaseElberexBean<Int, Any> = profileApi
        .sendLike(id, like)

    /**
     * Connectivity check that getWidgets uses to choose between the server path and the local
     * path.
     */
    override fun isOnline(): Boolean = contextInteractor.isOnline()

    /**
     * The dashboard's widgets: the server's for the current user when online; offline, or when the
     * server sends none, the ones built from the local database behind an offline marker (reason
     * 0: no connection, 1: no widgets).
     */
    suspend fun getWidgets(): List<Widget> {
        if (!isOnline()) return getLocalWidgets(0).widgets
        val user = userStorage.getUser()
        // Only the widget list of either TabsWidgets is returned here; the favorites-count list
        // and the profile header are dropped.
        return getWidgets(user.id, user.id).widgets.ifEmpty { getLocalWidgets(1).widgets }
    }

    /**
     * Fetches the profile, persists the user, converts the widget payloads and returns the pruned
     * list together with the favorites-count list and the header. Removal is deferred: ids are
     * collected in widgetsToRemove and applied once at the end. That way the later lookups by type
     * still find the rating and results widgets.
     */
    override suspend fun getWidgets(id: Int, managerId: Int): TabsWidgets {
        val interactorResponse = profileApi.getProfile()
        // The cast throws when success holds anything other than ProfileWidgets, null included.
        val profile = interactorResponse.success as ProfileWidgets
        val widgetsToRemove = mutableListOf<Int>()
        // The rating widget is read before the loop so its place and points can be saved with the
        // user; a missing widget or a non-RatingData payload leaves resultData null.
        val ratingWidget = profile.widgets.firstOrNull { widget -> widget.type == "rating" }
        val resultData = ratingWidget?.data as? RatingData

        // Store the refreshed profile together with the rating place and points
        val user = userStorage.getUser()
        // Groups and formAnswers are carried over from the stored user, and the other fields come
        // from the server profile and the rating widget. Missing strings become empty and a
        // missing chief becomes a Chief of empty strings. userType 1 maps to BOSS and any other
        // value to USER, verified 1 means true, and rating and points fall back to 0.
        userStorage.saveUser(
            User(
                profile.profile.id,
                profile.profile.login ?: "",
                profile.profile.firstName ?: "",
                profile.profile.lastName ?: "",
                profile.profile.email ?: "",
                profile.profile.phone ?: "",
                profile.profile.avatar?.let { FileModel(it) },
                user.groups,
                if (profile.profile.userType == 1) User.Role.BOSS else User.Role.USER,
                profile.profile.verified == 1,
                profile.profile.allowSkipMaterial,
                profile.profile.chief ?: Chief("", "", ""),
                rating = resultData?.place ?: 0,
                points = resultData?.points ?: 0,
                formAnswers = user.formAnswers,
            )
        )
        // The event is fired after saveUser, so listeners that read the user storage see the saved
        // values.
        appEventBus.fireEventOnUiThread(CoreEvents.ProfileChanged())

        // The list is copied so that removeAll can run at the end; the Widget objects themselves
        // are shared, and setData replaces their payloads in place.
        val widgets = profile.widgets.toMutableList()
        // Conversion is chosen by the payload class: banner, month focus, favorites, learning
        // program and deadline data are converted here. Other payloads keep their type and are
        // handled by widget type name further down.
        widgets.forEach { widget ->
            when (val widgetData = widget.data) {
                is BannersData -> {
                    // A banner without slides is scheduled for removal; return@forEach only moves
                    // on to the next widget.
                    if (widgetData.slides.isEmpty()) {
                        widgetsToRemove += widget.id
                        return@forEach
                    }

                    // A missing speed becomes 0. Tablets get a right-to-left gradient and phones a
                    // top-to-bottom one.
                    widget.setData(
                        BannersUiModel(
                            widgetData.speed ?: 0,
                            widgetData.slides.map {
                                // Each slide takes the desktop image on tablets and the mobile
                                // image otherwise, with an empty url and size 0 when that image is
                                // missing.
                                SlideUiModel(
                                    it.entityId,
                                    it.title,
                                    it.subtitle,
                                    ImageModel(
                                       if (isTablet) FileModel(it.image?.desktop?.url.orEmpty(), it.image?.desktop?.size?: 0L)
                                       else FileModel(it.image?.mobile?.url.orEmpty(), it.image?.mobile?.size?: 0L)
                                    ),
                                    it.deeplink,
                                    it.hasButton,
                                    it.titleColor,
                                    it.subtitleColor,
                                    it.buttonBackgroundColor,
                                    it.buttonTextColor,
                                    it.backgroundDimmingColor,
                                    it.backgroundDimmingOpacity,
                                    widgetData.speed.let {
                                        // This flag is true only for a positive speed together
                                        // with at least two slides. Speed 5 with one slide gives
                                        // false, and speed 5 with three slides gives true.
                                        it != null && it > 0
                                    } && widgetData.slides.size > 1,

                                    if (isTablet)
                                        GradientDrawable.Orientation.RIGHT_LEFT
                                    else
                                        GradientDrawable.Orientation.TOP_BOTTOM,
                                )
                            }
                        )
                    )
                }

                is MonthFocusData -> {
                    // The month focus data is iterated directly as a list; each entry is mapped
                    // and wrapped with the widget name as the list title.
                    widget.setData(
                        WidgetListComponentData(
                            title = widget.name,
                            items = widgetData.map {
                                monthFocusWidgetMapper.map(it)
                            }
                        )
                    )
                }

                is FavoritesData -> {
                    // Favorites become a component list; an empty result is removed after the
                    // loop, not here.
                    widget.setData(
                        WidgetListComponentData(
                            title = widget.name,
                            items = widgetData.favorites.map {
                                favoriteWidgetMapper.map(it)
                            }
                        )
                    )
                }

                is LearningProgramData -> {
                    // Items are sorted by ascending order before mapping, so the component list
                    // follows each item's order field.
                    widget.setData(
                        WidgetListComponentData(
                            title = widget.name,
                            items = widgetData
                                .learningItems
                                .sortedWith(ProfileMainInteractorGetWidgetsLambdaInlinedSortedByClosure10x1())
                                .map {
                                    programWidgetMapper.map(it)
                                }
                        )
                    )
                }
                is DeadlineContentData -> {
                    // A null deadline list leaves the widget's raw payload in place.
                    widgetData.deadlineContent?.let { list ->
                        widget.setData(
                            WidgetListComponentData(
                                title = widget.name,
                                items = list.map {
                                    deadlineWidgetMapper.map(it)
                                }
                            )
                        )

                    }
                }
            }
        }

        // This is checked after conversion because only then is the payload a
        // WidgetListComponentData. The cast relies on the favorites-type widget having carried
        // FavoritesData.
        val favoritesWidget = widgets.firstOrNull { widget -> widget.type == "favorites" }
        if (favoritesWidget != null) {
            val widgetData = favoritesWidget.data as WidgetListComponentData
            if (widgetData.isEmpty()) {
                widgetsToRemove += favoritesWidget.id
            }
        }
        (widgets.firstOrNull { widget -> widget.type == "kpi" }?.data as KpiInformation?).let {
            it?.setKpiSettings(kpiSettings)
        }
        // This widget is always scheduled for removal further down, because its place and points
        // move into the profile header.
        val ratingWidgetRemover = widgets.firstOrNull { widget -> widget.type == "rating" }
        // Declared var because getStatistics may stand in for it when the server sends neither
        // rating nor results.
        var resultsWidget = widgets.firstOrNull { widget -> widget.type == "results" }

        (resultsWidget?.data as? WidgetList<ResultData>)?.run {
            removeAll(ProfileMainInteractorGetWidgetsResultWidgetClosure2x1x1)
            forEach { it.showTotalCount = true }
            if (size > 1) sortWith(ProfileMainInteractorGetWidgetsLambdaLambdaInlinedSortByClosure20x19x1(this@ProfileMainInteractor))
        }

        // Each badge widget becomes category and reward components; the points and name maps are
        // rebuilt for every widget.
        widgets.filter { widget -> widget.type == "badge" }.forEach { rewardsWidget ->
            val moduleIdToPointsMap = mutableMapOf<Int, Int>()
            val categoryNames = mutableMapOf<Int, String>()

            val data = rewardsWidget.data as RewardData

            // Only categories that own at least one badge are kept, so a category without badges
            // never reaches the category list.
            val categoriesIDs = data.badges.map { it.categoryId }
            val categoryData = arrayListOf<ComponentData>()

            data.categories?.let {
                it.forEach { category ->
                    if (category.id in categoriesIDs) {
                        categoryNames[category.id] = category.name ?: ""

                        // Each kept category becomes a component holding its id, its name (empty
                        // when null) and the raw category; its points are attached after the
                        // rewards are built.
                        categoryData += ComponentData().apply {
                            this += IdComponent(category.id)
                            this += CategoryComponent(category.name.orEmpty())
                            this += ItemComponent(category)
                        }
                    }
                }
            }

            // Badges are ordered by the descending comparator, and each is wrapped as a Reward
            // with its category name, empty when unknown. hideCategory is set when there is at
            // most one category.
            data.badges
                .sortedWith(ProfileMainInteractorGetWidgetsLambdaInlinedSortedByDescendingClosure29x1())
                .map {
                    Reward(it, categoryNames[it.categoryId] ?: "").apply {
                        hideCategory = categoryData.size <= 1
                    }
                }
                .map {
                    ComponentData().apply {
                        // A null assignment id becomes 0.
                        this += IdComponent(it.assignmentId ?: 0)
                        // A badge is flagged new when isNew is set, flagged as having a comment
                        // only for a non-empty comment, and locked when it is not awarded.
                        if (it.isNew) this += IsNewComponent

                        if (!it.comment.isNullOrEmpty()) this += HasCommentComponent

                        if (!it.isAwarded) this += IsLockComponent
                        this += ImageComponent(
                            Image(it.icon).apply { medium = it.icon }
                        )

                        this += ImageErrorDescComponent(errorDescProvider.materialStub)

                        // Positive scores get a plus sign: 10 is shown as +10, while 0 and -5 are
                        // shown unchanged.
                        val points = if (it.scores > 0) "+${it.scores}" else it.scores
                        // Awarded rewards use the headline text color and the others use the
                        // description color.
                        this += TitleDescriptionComponent(
                            points.toString(),
                            it.name,
                            if (it.isAwarded) colorProvider.getHeadlineTextColor()
                            else colorProvider.getDescriptionTextColor()
                        )

                        this += ItemComponent(it)

                        // The category label is added only when there are two or more categories,
                        // which matches hideCategory above.
                        if (categoryData.isNotEmpty() && categoryData.size > 1) {
                            val category = categoryNames[it.categoryId] ?: ""
                            this += CategoryComponent(category)
                        }

                        // Scores of awarded rewards are summed per category. Awarded rewards worth
                        // 10 and 15 in category 7 give 25, and unawarded rewards add nothing.
                        if (it.isAwarded) {
                            moduleIdToPointsMap[it.categoryId]?.let { beforePoints ->
                                moduleIdToPointsMap[it.categoryId] = beforePoints + it.scores
                            } ?: run {
                                moduleIdToPointsMap[it.categoryId] = it.scores
                            }
                        }
                    }
                }.also {
                    // This runs after the mapping, so the sums are complete. Each category
                    // component gets its summed points, or 0 when none of its rewards is awarded.
                    categoryData.forEach { component ->
                        val id = (component.data[IdComponent::class.java] as? IdComponent)?.id

                        id?.let {
                            component += PointsComponent(moduleIdToPointsMap[it] ?: 0)
                        }
                    }

                    // A widget whose badge list is empty is removed; otherwise its payload becomes
                    // the categories plus the rewards.
                    if (it.isNotEmpty()) {
                        rewardsWidget.setData(RewardDataComponent(categoryData, it))
                    } else {
                        widgetsToRemove.add(rewardsWidget.id)
                    }
                }
        }

        // The rating widget never stays in the list; its figures are shown in the header instead.
        if (ratingWidgetRemover != null) {
            widgetsToRemove += ratingWidgetRemover.id
        }
        // A results widget that the zero-total pruning above left empty is removed.
        if (
            resultsWidget != null &&
            resultsWidget.data is WidgetList<*> &&
            (resultsWidget.data as WidgetList<*>).size == 0
        ) {
            widgetsToRemove += resultsWidget.id
        }

        // The rating item wins; otherwise the results widget (loaded locally when missing) is used
        val ratingItem = (ratingWidgetRemover?.data as? RatingData)?.let {
            ProfileRatingWidgetDataItem(it.place, it.points)
        }
        // getStatistics runs over local data only when the server sent neither rating nor results.
        // Its widget feeds the header but is not added to the list.
        if (ratingItem == null && resultsWidget == null) {
            resultsWidget = getStatistics()
        }
        // A results widget that was pruned to empty still reaches createProfileResultItem and
        // yields null. With 8 results of which 6 passed, the header gets 75 percent with a total
        // of 8.
        val profileWidgetData = ratingItem ?: resultsWidget?.data?.let {
            createProfileResultItem(it)
        }

        val profileWidget = ProfileWidgetData(
            profile.profile.id,
            profile.profile.firstName ?: "",
            profile.profile.lastName ?: "",
            profile.profile.avatar?.toApiFile(),
            profile.profile.lastActive ?: 0L,
            profileWidgetData,
            null
        )

        // Every widget whose id is in the collected list is removed, so any other widget sharing
        // that id goes as well.
        widgets.removeAll(ProfileMainInteractorGetWidgetsClosure9(widgetsToRemove))
        // The second list carries only the favorites count (see getDataWidgets).
        val dataWidjets = getDataWidgets()

        return TabsWidgets(
            widgets,
            dataWidjets,
            profileWidget

        )
    }

    /**
     * Turns a results list into a pass percentage and a total, counting only entries whose module
     * is active and ignoring the events and all types. Entries with totals 4 and 6 and successes 3
     * and 3 give 6 of 10, which is 60 percent with a total of 10. A ratio of 2 of 3 gives 66,
     * because toInt truncates. Non-list data or a zero total returns null.
     */
    private fun createProfileResultItem(widgetData: WidgetData?): ProfileResultsWidgetDataItem? {
        val activeModuleIds =
            configurationManager.getAvailableModules().filter { it.isAvailable }.map { it.id }

        if (widgetData is WidgetList<*>) {
            val tempWidgets = widgetData.filterIsInstance<ResultData>().filter {
                it.type != "events" && it.type != "all"
            }

            val (total, passed) =
                tempWidgets
                    .filter {
                        it.moduleId in activeModuleIds
                    }
                    .fold(0 to 0) { acc, resultData ->
                        acc.first + resultData.amount.total to acc.second + resultData.amount.success
                    }

            return if (total > 0) {
                ProfileResultsWidgetDataItem((passed / total.toFloat() * 100).toInt(), total)
            } else {
                null
            }
        }
        return null
    }

    /**
     * Builds the second list of TabsWidgets: a single Widget holding the number of favorites the
     * service returns.
     */
    private suspend fun getDataWidgets(): List<Widget>{
        val listWidget= ArrayList<Widget>()
        val favoritesCount=getFavoriteSize()
        listWidget.add(Widget(favoritesCount))

        return listWidget
    }



    private suspend fun getFavoriteSize():Int{
        return favoritesService.getFavorites().size
    }

    /**
     * Returns one widget per available learning_items module that has items, each holding that
     * module's ten highest-order items. Modules are ordered by their configured order and the
     * widgets are numbered from startOrder. Returns null when nothing qualifies.
     */
    private suspend fun getLearningProgramsWidgets(startOrder: Int = 4): List<Widget>? {
        val widgetList: MutableList<Widget> = mutableListOf()
        val availableModules = configurationManager.availableModules.filter {
            it.type == "learning_items" && it.isAvailable
        }
        // No available module means there is nothing to build, so the result is null.
        if (availableModules.isEmpty()) {
            return if (widgetList.isNotEmpty()) widgetList
            else null
        }

        val list: MutableList<LearningItemModel> = ArrayList()
        // Items are fetched module by module with no filter query, unlike getStatistics, and then
        // regrouped by each item's own moduleId.
        availableModules.forEach {
            learningItemsRepository.getItems(it.id).run {
                list.addAll(this)
            }
        }
        val data: MutableMap<Int, MutableList<LearningItemModel>> = mutableMapOf()
        list.forEach {
            data.getOrPut(it.moduleId) { mutableListOf() }.add(it)
        }

        // Keys become pairs of module id and module title; the title is null when the module has
        // no configuration or no title.
        val sortedMap: MutableMap<Pair<Int, String?>, List<LearningItemModel>> = data.mapKeysTo(mutableMapOf()) {
            it.value.firstOrNull()?.let { model ->
                val module = configurationManager.getModuleConfiguration(model.moduleId)
                val title = module?.title

                it.key to title
            } ?: (it.key to null)
        }

        // Modules are ordered by their configured order, and modules without a configuration come
        // first, since compareValues puts null first.
        val sortedModules = sortedMap.toList().sortedWith(ProfileMainInteractorGetLearningProgramsWidgetsInlinedSortedByClosure(this))

        // Counter for consecutive widget orders. With startOrder 4 and three modules that have
        // items, the orders are 4, 5 and 6; a module without items does not use up a number.
        var startOrderlet = startOrder

        sortedModules.forEach { (key, value) ->
            val (key, title) = key

            // Items are taken highest order first and capped at ten, and each is rebuilt as a
            // LearningProgramItem before mapping. The origin image url fills both image fields and
            // is empty when absent. Missing points or a missing max give 0, and the deadline
            // values stay null when the item has no deadline.
            val widgets =
                value.sortedWith(ProfileMainInteractorGetLearningProgramsWidgetsLambdaInlinedSortedByDescendingClosure47x1())
                    .take(10).mapTo(
                        mutableListOf(),
                    ) {
                        programWidgetMapper.map(
                            LearningProgramItem(
                                it.id,
                                it.contentType,
                                it.moduleId,
                                title,
                                it.name,
                                it.order,
                                it.status.isNew.toInt(),
                                Image(it.image?.origin?.url ?: ""),
                                Image(it.image?.origin?.url ?: ""),
                                0,
                                it.points?.value ?: 0,
                                it.progress.progress.toInt(),
                                convertLearningItemsStatus(it.status.status),
                                it.isRequired.toInt(),
                                it.inRating.toInt(),
                                it.status.isChecked.toInt(),
                                it.points?.max ?: 0,
                                it.deadline?.time?.toLong(),
                                it.deadline?.warning?.toLong(),
                                it.progress.endTime.toLong(),
                                it.offline.isAvailable,
                            )
                        )
                    }

            // The widget is titled by the module title, empty when null. It carries the module id
            // so that addWidgetsByModuleId can filter it.
            if (widgets.isNotEmpty()) {
                widgetList.add(
                    Widget(
                        9900,
                        title ?: "",
                        startOrderlet,
                        "learning_items",
                        moduleId = key,
                        data = WidgetListComponentData(
                            title = title,
                            items = widgets
                        )
                    )
                )
                startOrderlet++
            }
        }

        // Null rather than an empty list when no module produced a widget.
        return if (widgetList.isNotEmpty()) widgetList
        else null
    }

    /**
     * Maps a material status to the status string the program items carry; any status not listed
     * maps to an empty string.
     */
    private fun convertLearningItemsStatus(status: StatusMaterial): String {
        return when (status) {
            StatusMaterial.SUCCESS -> "completed"
            StatusMaterial.IN_PROGRESS -> "in_progress"
            StatusMaterial.ON_CHECKING -> "checking"
            StatusMaterial.ASSIGNED -> "appointed"
            StatusMaterial.FAILURE -> "fail"
            else -> ""
        }
    }


    /**
     * Builds a results widget from local data. When the evaluations module is available it adds
     * one entry for tests and one for interviews, plus one entry per learning_items module that
     * has items; each entry is kept only when its total is positive. Returns null when no entry
     * survives, and sorts by module order when there are several.
     */
    private suspend fun getStatistics(order: Int = 1): Widget? {
        val result = WidgetList<ResultData>()
        var statistics: Amount

        val availableModulesList = configurationManager.getAvailableModules()
        val evaluationModule = availableModulesList.firstOrNull { it.type == "evaluations" }


        // Only the first evaluations module in the list is checked; when it is unavailable, tests
        // and interviews are skipped entirely.
        if (evaluationModule != null && evaluationModule.isAvailable) {
            //tests
            var success = 0
            var errors = 0
            var checking = 0
            val testStatistics = testStatisticProvider.getList()
            val sorted = testProvider.getList()
            sorted.forEach { test ->
                val statistic = findTest(test.id, testStatistics) ?: return@forEach
                if (statistic.currentTurn == 0) {
                    checking++
                    return@forEach
                }

                // The score is a truncated percentage of maxScores: 15 of 20 gives 75.
                val endResult = 100f / test.maxScores
                val userRes = (statistic.userScores * endResult).toInt()
                // The global test settings are merged with the test's own settings before
                // percentGood is read. A score of 75 passes against 70 and fails against 80.
                if (userRes >= testSettingsProvider.settings.merge(test.testSettings).percentGood) success++
                else errors++
            }

            statistics = Amount(success, errors, checking)

            statistics.run {
                if (total > 0) {
                    // The tests and interviews entries both take the id and title of the
                    // evaluations support module, or -1 and an empty title when that module is
                    // missing.
                    val test =
                        configurationManager.getSupportModuleConfiguration("evaluations")
                    result.add(
                        ResultData(
                            "tests",
                            test?.id ?: -1,
                            test?.title ?: "",
                            this
                        )
                    )
                }
            }

            //interviews
            success = 0; errors = 0; checking = 0
            val interviews = interviewProvider.getList()
            val interviewStatistics = interviewStatisticProvider.getList()
            // Interviews without a statistic are skipped. Completed ones count as success and all
            // others as checking, so errors stays 0.
            interviews.forEach { interview ->
                val interviewStat = findInterview(interview.id, interviewStatistics) ?: return@forEach

                if (interviewStat.completed) success++
                else checking++
            }

            statistics = Amount(success, errors, checking)
            statistics.run {
                if (total > 0) {
                    val interviews =
                        configurationManager.getSupportModuleConfiguration("evaluations")
                    result.add(
                        ResultData(
                            "interviews",
                            interviews?.id ?: -1,
                            interviews?.title ?: "",
                            this
                        )
                    )
                }
            }
        }
        // Every available learning_items module is considered, whereas for evaluations only the
        // first module is.
        val learningItems = availableModulesList
            .filter { it.type == "learning_items" && it.isAvailable }

        if (learningItems.isNotEmpty()) {
            val list: MutableList<LearningItemModel> = ArrayList()
            learningItems.forEach {
                // Only items matching isDirectAvailable are fetched here, unlike in
                // getLearningProgramsWidgets.
                learningItemsRepository.getItems(
                    it.id, LearningItemFilterQuery().apply { isDirectAvailable = true }
                ).run {
                    list.addAll(this)
                }
            }

            val data: MutableMap<Int, MutableList<LearningItemModel>> = mutableMapOf()
            list.forEach {
                data.getOrPut(it.moduleId) { mutableListOf() }.add(it)
            }

            data.forEach { (key, value) ->
                var success = 0
                var errors = 0
                var checking = 0
                // SUCCESS counts as success, FAILURE as an error, and every other status as
                // checking.
                value.forEach {
                    when (it.status.status) {
                        StatusMaterial.SUCCESS -> success++
                        StatusMaterial.FAILURE -> errors++
                        else -> checking++
                    }
                }
                statistics = Amount(success, errors, checking)

                statistics.run {
                    if (total > 0) {
                        // The entry takes its module's title, or the generic learning items string
                        // when the item's module is not among the filtered modules.
                        val learningItemsModule = learningItems.firstOrNull { it.id == key }
                        result.add(
                            ResultData(
                                "learning_items",
                                key,
                                learningItemsModule?.title
                                    ?: stringProvider.learningItemsResultsModuleTitle,
                                this
                            )
                        )
                    }
                }
            }
        }

        // With no entries there is no widget, and the header then falls back to null.
        if (result.isEmpty()) return null
        // The title comes from the results module description and is empty when there is none.
        val moduleDescription = moduleDescriptionFactory.getModuleDescription("results")
        return Widget(
            1488,
            moduleDescription?.title ?: "",
            order,
            "results",
            data = if (result.size > 1) result.apply {
                // Entries are ordered by their module's configured order, with modules lacking a
                // configuration first.
                sortWith(ProfileMainInteractorGetStatisticsLambdaInlinedSortByClosure57x1(this@ProfileMainInteractor))
            } else result
        )
    }

    /**
     * Linear lookup by id; the first match wins, and null means the test has never been taken.
     */
    private fun findTest(id: Int, testStatistics: List<TestStatistic>): TestStatistic? =
        testStatistics.firstOrNull { statistic -> statistic.id == id }

    private fun findInterview(
        id: Int,
        interviewStatistics: List<InterviewStatistic>,
    ): InterviewStatistic? =
        interviewStatistics.firstOrNull { statistic -> statistic.id == id }

    /**
     * Builds the tests widget from the current level only (see findLevelTests), listing tests in
     * ascending order with checking, checked, new and passed flags. Returns null when that level
     * yields no tests.
     */
    fun getTests(order: Int = 3): Widget? {
        val statistics = testStatisticProvider.getList()
        val users = findLevelTests(statistics).asSequence().sortedWith(ProfileMainInteractorGetTestsLambdaInlinedSortedByClosure59x1())
            .map { test ->
                val testStat = findTest(test.id, statistics)
                // The checking flag requires a statistic marked as checking. Passed is 0 when the
                // untruncated percentage is below the merged percentGood: 13 of 20 gives 65.0
                // against 70, so 0. A test without a statistic scores 0.
                com.elberex.core.view.results_widget.Test(
                    test.id,
                    test.name,
                    test.order,
                    @Suppress("SENSELESS_COMPARISON")
                    (testStat != null && testStat.isChecking).toInt(),
                    test.isChecked.toInt(),
                    test.isNew.toInt(),
                    if (100f / test.maxScores * (testStat?.userScores ?: 0) < testSettingsProvider.settings
                            .merge(test.testSettings).percentGood) 0 else 1,
                )
            }.toList().toTypedArray()
        val widget = Widget(
            0,
            stringProvider.attestationWidgetTitle,
            order,
            "test",
            data = TestData(users)
        )

        // Returned only when at least one test was mapped.
        return widget.takeIf { (widget.data as TestData).tests.size > 0 }
    }

    /**
     * Walks the levels in listed order and returns all tests of the first level that holds a test
     * with a statistic still at currentTurn 0 or below percentGood. Tests without a statistic
     * neither stop the walk nor count. If level A is fully passed and level B has one failed test,
     * all of level B's tests are returned.
     */
    private fun findLevelTests(testStatistics: List<TestStatistic>): List<Test> {
        val levels: List<TestLevel> = testLevelProvider.listOrdered

        for (level in levels) {
            val tests = testProvider.getListByLevelId(level.id)
            for (test in tests) {
                val testStatistic = findTest(test.id, testStatistics) ?: continue
                val passed =
                    ((100f / test.maxScores * testStatistic.userScores).toInt()) >= testSettingsProvider.settings
                        .merge(test.testSettings).percentGood

                if (testStatistic.currentTurn == 0 || !passed) {
                    return tests
                }
            }
        }

        // Empty when every level's taken tests passed, or when there are no levels.
        return listOf()
    }

    /**
     * Builds a favorites widget at the given position, mapping each item from bean to DTO to
     * component; returns null when the service returns none.
     */
    private suspend fun getFavorites(position: Int): Widget? {
        val allFavorites = favoritesService.getFavorites(20)
        if (allFavorites.isEmpty()) return null

        val components = allFavorites.map {
            favoriteWidgetMapper.map(favoriteMapper.map(it))
        }
        val name = stringProvider.favoritesWidgetTitle
        return Widget(
            0,
            name,
            position,
            "favorites",
            data = WidgetListComponentData(
                title = name,
                items = components,
            )
        )
    }

    /**
     * Refreshes the is-new repository; getMessagesCount queries the same repository.
     */
    suspend fun updateMessageCount() {
        isNewProvider.update()
    }

    /**
     * Is-new count for the messages module, or 0 when that module is not configured.
     */
    suspend fun getMessagesCount(): Int = configurationManager.getSupportModuleConfiguration("messages")?.id
        ?.let { isNewProvider.getIsNewCount(it)  } ?:0


    /**
     * Records the reward's assignment under the reward entity type for the module; a null
     * assignment id is sent as 0.
     */
    suspend fun sendRewardIsNew(moduleId: Int, item: Reward) {
        isNewProvider.addIsNew(
            moduleId,
            item.assignmentId ?: 0,
            "reward"
        )
    }

    /**
     * Resolved by the adaptation link provider, with the withToken flag passed through.
     */
    suspend fun getExternalLink(url: String, withToken: Boolean): String = linkProvider.get(
        url,
        withToken
    )

    /**
     * Writes the is-new and view records for an info material. A missing statistic is replaced by
     * a default one built for this id. The is-new record is written only when isNew is set, with
     * category 0 when unknown. The view is written only when viewDate is 0, stamped with the
     * current time in seconds.
     */
    suspend fun clearInfoIsNew(moduleId: Int, id: Int){
        var info = infoCompoundProvider.getMaterialStatistic(id).firstOrNull() ?: InfoMaterialStatistic(id,0,false,true)
        if(info.isNew){
            val categoryId = infoCompoundProvider.getCategoryIdByMaterialId(id)
            val materialIsNew = InfoMaterialIsNew(id)

            infoCompoundProvider.addMaterialStatisticIsNew(moduleId, materialIsNew, categoryId?: 0)
        }
        if(info.viewDate == 0){
            val infoMaterialViewDate = InfoMaterialViewDate(id, SystemExt.currentTimeSeconds().toInt())
            infoCompoundProvider.addMaterialStatisticView(infoMaterialViewDate)
        }
    }
    /**
     * Builds the offline dashboard from local data, sorted by widget order. The offline marker
     * with the given reason is added first, then favorites at position 0. The results and tests
     * widgets follow when their module types are available, then learning program widgets from
     * order 4, filtered by module id.
     */
    suspend fun getLocalWidgets(reason: Int): TabsWidgets {
        val list = arrayListOf<Widget>(OfflineWidget(reason))
        getFavorites(0)?.also { list += it }
        // Computed unconditionally; the header below uses it even when the results module type is
        // unavailable and the widget is not added.
        val statistics = getStatistics(1)
        addWidget("results", list, ProfileMainInteractorGetLocalWidgetsClosure3(statistics))
        addWidget("evaluations", list, ProfileMainInteractorGetLocalWidgetsClosure4(this))
        addWidgetsByModuleId(list, getLearningProgramsWidgets(4))

        val dataWidjets = getDataWidgets()

        val user = userStorage.getUser()
        // The header comes from the stored user, with lastActive 0 and the results figure taken
        // from the local statistics, or null when there are none.
        val profile = ProfileWidgetData(
            user.id,
            user.firstName,
            user.lastName,
            user.avatar?.let { ApiFile(it.url, it.size) },
            0,
            statistics?.let { createProfileResultItem(it.data) },
            null
        )

        (list.firstOrNull { it.type == "learning_program" || it.type == "learning_track" }?.data as? WidgetListComponentData)?.let { data ->
            if (data.size > 1) {
                // The first learning_program or learning_track list is sorted by OrderComponent
                // and then by the new flag. Because sortWith is stable, new items come first and
                // each group keeps its order from the first sort.
                data.sortWith(ProfileMainInteractorGetLocalWidgetsLambdaInlinedSortByClosure67x1())
            }
            if (data.size > 1) {
                data.sortWith(ProfileMainInteractorGetLocalWidgetsLambdaInlinedSortByDescendingClosure67x1())
            }
        }

        // Final ordering by Widget.order; sortWith is stable, so widgets with equal order keep the
        // order in which they were added.
        list.sortWith(ProfileMainInteractorGetLocalWidgetsInlinedSortedByClosure())

        return TabsWidgets(
            list,
            dataWidjets,
            profile
        )
    }

    /**
     * Runs the callback only when the module type is available, and adds its widget unless the
     * callback returns null.
     */
    private fun addWidget(
        moduleType: String,
        widgets: MutableList<Widget>,
        callback: () -> Widget?,
    ) {
        if (moduleAvailabilityProvider.isModuleAvailable(moduleType)) {
            callback()?.let(widgets::add)
        }
    }

    /**
     * Adds each widget whose moduleId is available; a null list adds nothing.
     */
    private fun addWidgetsByModuleId(widgets: MutableList<Widget>, list: List<Widget>?) {
        list?.forEach {
            if (moduleAvailabilityProvider.isModuleAvailable(it.moduleId)) {
                widgets += it
            }
        }
    }

    /**
     * Saves the entry under the key built from type and id with isFavorite set to false.
     */
    suspend fun updateFavorite(type: String, id: Int) {
        favoritesService.updateFavorite(
            FavoriteOfflineBean().apply {
                isFavorite = false
                this.id = EntityKey(type, id)
            },
        )
    }
}
