/*
 * Builds the data for a team member's profile screen. getWidgets fetches the employee's details
 * from the API, keeps them in employeeInfo, and turns results, awarded badges, form answers,
 * contacts and groups into two widget lists plus a header record. Because employeeInfo is
 * lateinit, getWidgets must complete before getGroupPath is called. Results rows are flagged
 * against the saved "team_user_materials" filter, which getFilters reads and saveFilter writes
 * through the filter repository. Favorite changes go straight to the favorites service.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.commonresources.data.api.Image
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
import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.Reward
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.api.FormAnswer
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.api.KeyValue
import com.elberex.core.data.user.Chief
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.VerificationFieldsOrderProvider
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.screens.profile.BaseProfileMainInteractor
import com.elberex.core.screens.profile.TabsWidgets
import com.elberex.core.screens.rewards_cmn.RevokedRewardsRepository
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.myteamEmployeeFavorite
import com.elberex.core.toApiFile
import com.elberex.core.toBoolean
import com.elberex.core.view.results_widget.Amount
import com.elberex.core.view.results_widget.ProfileResultsWidgetDataItem
import com.elberex.core.view.results_widget.ProfileWidgetData
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.core.view.results_widget.widgetListOf
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.data.FilterDataOptionsConverter
import com.elberex.myteam.data.FilterRepository
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsDto
import com.elberex.myteam.services.dtos.filter.FilterDataDto
import com.elberex.myteam.services.dtos.filter.UserFilterDto

import javax.inject.Inject

/**
 * The manager argument goes to the base class, while configurationManager is kept as a separate
 * internal property of its own.
 */
class MyTeamMainInteractor @Inject constructor(
    private val myTeamApiService: MyTeamApiService,
    private val contextInteractor: MyTeamContextService,
    manager: ConfigurationManager,
    private val profileKeys: ProfileKeys,
    private val colorProvider: ColorProvider,
    internal val configurationManager: ConfigurationManager,
    private val moduleDescriptionProvider: ModuleDescriptionProvider,
    private val errorDescProvider: ErrorDescProvider,
) : BaseProfileMainInteractor(manager) {

    /**
     * Assigned only in getWidgets. Reading it earlier, for example through getGroupPath, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var employeeInfo: EmployeeDetailsDto

    /**
     * These services are fetched from the application assembly when the interactor is constructed,
     * not passed through the injected constructor.
     */
    private val stringProvider = BaseApp.getApplication()
        .assembly
        .getInstance(MyTeamStringProvider::class.java)
    private val moduleAvailabilityProvider = BaseApp.getApplication().assembly
        .getInstance(ModuleAvailabilityProvider::class.java)
    private val revokedRewardsRepository = BaseApp.getApplication().assembly
        .getInstance(RevokedRewardsRepository::class.java)
    private val verificationFieldsOrderProvider = BaseApp.getApplication().assembly
        .getInstance(VerificationFieldsOrderProvider::class.java)
    private val favoritesService = BaseApp.getApplication().assembly
        .getInstance(FavoritesService::class.java)

    /**
     * Both are created on first access by the supplied initializers, so nothing is resolved until
     * a filter method or the results widget needs them.
     */
    private val filterRepository: FilterRepository by lazy(MyTeamMainInteractorSpecialInlinedLazyInjectClosure)
    private val filterConverter: FilterDataOptionsConverter by lazy(MyTeamMainInteractorSpecialInlinedLazyInjectClosure2)

    override fun isOnline(): Boolean {
        return contextInteractor.isOnline()
    }

    override suspend fun getWidgets(id: Int, managerId: Int): TabsWidgets {
        val response = myTeamApiService.getInfoEmployee(id, managerId)
        // The !! makes a response without a success payload fail with a NullPointerException
        // before any widget is built.
        employeeInfo = response.success!!

        val others = mutableListOf<Widget>()
        val widgets = mutableListOf<Widget>()

        // Stays null when results is null or empty, so the header then carries no completion data.
        var profileResults: Pair<ProfileResultsWidgetDataItem, Chief?>? = null
        // A null results list adds no results widget at all. An empty list still adds one, holding
        // a single zero-filled "all" row.
        employeeInfo.results?.run {
            if (isNotEmpty()) {
                // Event modules count participated instead of success. For example, an events row
                // with participated 3 plus a tests row with success 2 gives success 5.
                val success = sumBy {
                    if (it.type == "events") it.amount.participated else it.amount.success
                }
                val fail = sumBy { it.amount.fail }
                val failTotal = sumBy { it.amount.notStarted }
                val total = Amount(success, fail, failTotal)
                val all = ResultData("all", -1, "", total)
                val completedCount = all.amount.total
                // The float division is truncated by toInt. For example, success 2 with a total of
                // 3 gives 66.
                val completedPercent = (((all.amount.success.toFloat() / completedCount) * 100f)).toInt()
                all.showTotalCount = false
                profileResults = ProfileResultsWidgetDataItem(completedPercent, completedCount) to employeeInfo.profile.chief

                // The "all" row comes first, followed by one row per module ordered by the
                // supplied comparator.
                widgets += Widget(
                    7,
                    stringProvider.getResultsWidgetTitle(),
                    1,
                    "results",
                    data = WidgetList(listOf(all, *map {
                        ResultData(it.type, it.moduleId,
                            moduleDescriptionProvider
                                .getModuleDescription(it.moduleId)?.title ?: it.moduleName,
                            it.amount).apply {
                            showTotalCount = false
                            // getFilters is queried again for each row, and a null filter leaves
                            // the row unflagged.
                            isEmptyByFilter = isEmptyByFilter(this, getFilters()?.value)
                        }
                    }.sortedWith(
                        MyTeamMainInteractorGetWidgetsLambdaInlinedSortedByClosure7x1<ResultData>(this@MyTeamMainInteractor)
                    ).toTypedArray()))
                )
            } else {
                val total = Amount(0, 0, 0)
                val all = listOf(ResultData("all", -1, "", total))
                widgets += Widget(7, stringProvider.getResultsWidgetTitle(), 1, "results",
                    data = WidgetList(all)
                )
            }
        }

        val completedRewards = mutableMapOf<Int, Int>()
        // Categories are collected here, before the awarded filter runs. A category used only by
        // unawarded badges still ends up in this set and in the categories list.
        val categoryIds = mutableSetOf<Int>()
        val rewardComponents = employeeInfo.badges?.map { reward ->
            val category = employeeInfo.categories?.let { categories ->
                val cat = categories.firstOrNull { it.id == reward.categoryId }
                cat?.let {
                    categoryIds.add(it.id)
                }
                cat
            }
            Reward(reward, category?.name ?: "")
        }?.run {
            filter {
                // Every reward has isNew cleared as it passes through, and only rewards flagged as
                // awarded are kept.
                it.isNew = false
                it.isAwarded
            }.onEach {
                // An awarded reward whose assignment id, or 0 when absent, is in the revoked
                // repository becomes unawarded. It stays in the list, but gets a lock and the
                // description color.
                it.isAwarded = if (it.isAwarded) !revokedRewardsRepository.hasKey(
                    it.assignmentId ?: 0
                ) else false
                if (it.isAwarded) {
                    // Only awarded, non-revoked rewards add points. For example, scores 10 and 15
                    // in category 5 make completedRewards[5] = 25.
                    completedRewards[it.categoryId] = (completedRewards[it.categoryId] ?: 0) + it.scores
                }
            }.map { reward ->
                ComponentData().apply {
                    this += IdComponent(reward.assignmentId ?: 0)
                    if (reward.isNew) this += IsNewComponent
                    if (!reward.comment.isNullOrEmpty()) this += HasCommentComponent
                    if (!reward.isAwarded) this += IsLockComponent
                    this += ImageComponent(Image(reward.icon).apply { medium = reward.icon })
                    this += ImageErrorDescComponent(errorDescProvider.getMaterialStub())
                    this += TitleDescriptionComponent(
                        reward.scores.run { if (this > 0) "+$this" else toString() },
                        reward.name,
                        if (reward.isAwarded) colorProvider.headlineTextColor
                        else colorProvider.descriptionTextColor
                    )
                    this += ItemComponent(reward)

                    // The category label is shown only when the badges span more than one
                    // category. Otherwise the reward itself is marked to hide it.
                    if (categoryIds.isNotEmpty() && categoryIds.size > 1) {
                        this += CategoryComponent(reward.categoryName.orEmpty())
                    } else {
                        reward.hideCategory = true
                    }
                }
            }
        } ?: emptyList()
        // Keeps only categories referenced by some badge. Points come from completedRewards,
        // defaulting to 0 for categories with no awarded, non-revoked reward.
        val categories = employeeInfo.categories?.filter {
            categoryIds.contains(it.id)
        }?.map { category ->
            ComponentData().apply {
                this += IdComponent(category.id)
                this += PointsComponent(completedRewards[category.id] ?: 0)
                this += CategoryComponent(category.name ?: "")
                this += ItemComponent(category)
            }
        } ?: emptyList()
        // The rewards widget is added only when at least one awarded badge remains, revoked ones
        // included.
        if (rewardComponents.isNotEmpty()) {
            widgets += Widget(
                13,
                stringProvider.getRewardsWidgetTitle(),
                2,
                "badge",
                data = RewardDataComponent(categories, rewardComponents)
            )
        }

        val emailIsEmpty = employeeInfo.profile.email.isNullOrEmpty()
        val phoneIsEmpty = employeeInfo.profile.phone.isNullOrEmpty()

        // A null or empty form answer list adds no forms widget.
        if (employeeInfo.profile.formAnswers?.isNotEmpty() == true) {
            others += Widget(4,
                profileKeys.forms,
                3,
                "",
                data = widgetListOf(
                    *employeeInfo.profile.formAnswers.orEmpty()
                        .sortedWith(MyTeamMainInteractorGetWidgetsInlinedSortedByClosure<FormAnswer>())
                        .map { KeyValue(it.name, it.answer) }.toTypedArray()
                )
            )
        }

        val list = employeeInfo.profile.run {
            val xData = arrayListOf<KeyValue>()
            // Contact rows follow the order given by the provider, and field names other than
            // "phone" and "email" are dropped. Empty values show a placeholder text and use a
            // different third value than filled ones.
            xData.addAll(verificationFieldsOrderProvider.get()
                .mapNotNull { field ->
                    when (field) {
                        "phone" -> KeyValue(
                            profileKeys.phone,
                            if (phoneIsEmpty) profileKeys.emptyPhone
                            else (phone.orEmpty()),
                            if (phoneIsEmpty) 3 else 1
                        )
                        "email" -> KeyValue(
                            profileKeys.email,
                            if (emailIsEmpty) profileKeys.emptyEmail
                            else (email.orEmpty()),
                            if (emailIsEmpty) 4 else 2
                        )
                        else -> null
                    }
                }
            )
            xData
        }

        // The contacts widget is always added, even when the provider returns no known fields.
        others += Widget(
            1, profileKeys.contacts, 1, "",
            data = widgetListOf(*list.toTypedArray())
        )

        if (!employeeInfo.profile.groups.isNullOrEmpty()) {
            others += Widget(
                2, profileKeys.groups, 2, "",
                data = WidgetList<KeyValue>().apply {
                    // Each row shows the group name against the name of its lastGroup and carries
                    // group.id, the same field getGroupPath matches on.
                    employeeInfo.profile.groups?.forEach { group ->
                        add(
                            KeyValue(
                                group.name.orEmpty(), group.lastGroup.name.orEmpty(), 7, group.id
                            )
                        )
                    }
                }
            )
        }

        // Main widgets keep insertion order, results before rewards, while the other widgets are
        // sorted. Missing names become empty strings and a missing last-active time becomes 0.
        return TabsWidgets(
            widgets, others.sortedWith(MyTeamMainInteractorGetWidgetsInlinedSortedByClosure2<Widget>()),
            ProfileWidgetData(
                employeeInfo.profile.id,
                employeeInfo.profile.firstName.orEmpty(),
                employeeInfo.profile.lastName.orEmpty(),
                employeeInfo.profile.avatar?.toApiFile(),
                employeeInfo.profile.lastActive ?: 0L,
                profileResults,
                employeeInfo.isFavorite
            )
        )
    }

    private fun isEmptyByFilter(
        it: ResultData,
        filters: FilterDataDto?,
    ): Boolean {
        // Without a saved filter, no row is flagged as empty.
        if (filters == null) return false
        val mandatory = filters.isRequired.toBoolean()
        // True only when the deadline list is non-empty and lacks "without_deadline". A null or
        // empty list yields false, because the null safe call compared with false is false.
        val deadline = filters.deadline?.takeIf { deadlines -> deadlines.isNotEmpty() }
            ?.contains("without_deadline") == false
        // Interviews and tests are flagged by either the required flag or the deadline condition,
        // events only by the deadline condition, and every other type never.
        return when (it.type) {
            "interviews", "tests" -> mandatory || deadline
            "events" -> deadline
            else -> false
        }
    }

    fun isAchievementsEnabled() = moduleAvailabilityProvider.isModuleAvailable("achievements")

    /**
     * Null name, chief email and chief name are sent as empty strings.
     */
    suspend fun setIsFavorite(
        id: Int,
        name: String?,
        image: Image?,
        chiefEmail: String?,
        chiefName: String?,
        isDirectSubordinate: Boolean,
        isFavorite: Boolean
    ) {
        favoritesService.updateFavorite(
            myteamEmployeeFavorite(
                id, name.orEmpty(), image, chiefEmail.orEmpty(), chiefName.orEmpty(), isDirectSubordinate, isFavorite
            )
        )
    }

    /**
     * Looks up a top-level group by id in the loaded profile and walks its child chain.
     * Intermediate names are appended to the path with " / " separators, and the final child's
     * name becomes the position. An unmatched id returns two empty strings, and a group without a
     * child returns its own name with an empty position.
     */
    fun getGroupPath(parentId: Int): Pair<String, String> {
        var groupBean: GroupBean? = employeeInfo.profile.groups?.firstOrNull { it.id == parentId }
        var groupName = groupBean?.name.orEmpty()
        var posName = ""
        groupBean = groupBean?.child
        while (groupBean != null) {
            groupName += " / "
            if (groupBean.child != null) {
                groupName += groupBean.name
            } else {
                posName = groupBean.name.orEmpty()
            }
            groupBean = groupBean.child
        }
        return groupName to posName
    }

    /**
     * Delegates to the lazily created converter, which receives null unchanged.
     */
    fun getFilterOptions(filter: FilterDataDto?): List<FilterOption> {
        return filterConverter.getFilterOptions(filter)
    }

    fun getFilters(): UserFilterDto? {
        // Uses the same filter name that saveFilter writes, so a saved filter is read back here
        // and applied to the results rows on the next getWidgets.
        return filterRepository.getByName("team_user_materials")
    }

    suspend fun saveFilter(arguments: List<FilterOption>?): UserFilterDto {
        // A null argument list skips conversion and stores the filter with null data.
        return filterRepository.addFilter("team_user_materials", arguments?.let(filterConverter::getFilterData))
    }
}
