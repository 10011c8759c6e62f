/*
 * Turns the team report responses from MyTeamApiService into ordered maps for the report screens.
 * Each key is a header or group ComponentData and each value holds that group's child rows. Every
 * report method fetches one response and inserts a chart header with an empty child list. It then
 * inserts one group entry per status bucket, carrying the rows built for that bucket. When there
 * is nothing to show, addEmptyElements inserts a sector-less chart header and an EmptyComponent
 * entry instead. The maps come from mutableMapOf, which keeps insertion order, so the order of
 * puts is the order on screen. Private helpers map status constants and material type strings to
 * texts, colors, type ids and icons. The filter methods read and save named filters, and a
 * filter's countDays also feeds the user activity group titles.
 */
package com.elberex.myteam.screens.reports

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ColorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.EmptyComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.toBoolean
import com.elberex.core.view.SectorItemWithoutContext
import com.elberex.myteam.data.FilterDataOptionsConverter
import com.elberex.myteam.data.FilterRepository
import com.elberex.myteam.data.ReportMaterialStatusDto
import com.elberex.myteam.data.UserDto
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.dtos.filter.UserFilterDto
import com.elberex.screens.types.base.interactor.Interactor

import java.text.DecimalFormat

import javax.inject.Inject

/**
 * Four more collaborators are fetched from BaseApp's assembly when an instance is built, so the
 * application assembly must already be set up before this is constructed.
 */
class ReportsInteractor @Inject constructor(private val api: MyTeamApiService,
                                            private val stringProvider: MyTeamStringProvider,
                                            private val errorDescProvider: ErrorDescProvider,
                                            private val colorProvider: ColorProvider,
                                            private val timeHandler: ElberexTimeHandler) : Interactor() {

    /**
     * Status codes passed as the index to getDescriptionMaterial, getStatusDescription and
     * getStatusColor; any value other than SUCCESS, FAIL or AVERAGE_RESULT takes the not-started
     * branch in each of them.
     */
    companion object {
        const val SUCCESS = 0
        const val FAIL = 1
        const val NOT_STARTED = 2
        const val AVERAGE_RESULT = 3
    }

    private val filterRepository: FilterRepository = BaseApp.getApplication().assembly.getInstance(FilterRepository::class.java)
    private val filterConverter: FilterDataOptionsConverter = BaseApp.getApplication().assembly.getInstance(FilterDataOptionsConverter::class.java)
    /**
     * Keeps at most one fractional digit and drops a trailing zero, so 75.0 prints as "75" and
     * 87.46 as "87.5"; the decimal separator follows the default locale.
     */
    private val formatter = DecimalFormat("#.#")
    private val networkProvider: NetworkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val contentIconProvider: ContentIconProvider = BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)
    /**
     * The type "all" sends null for both type and moduleId, so the module filter only applies to a
     * specific type. The result order is chart header, success group, fail group (except for
     * interviews), then not-started group.
     */
    suspend fun getMaterialsPassing(managerId: Int?, type: String, moduleId: Int?): Map<ComponentData, List<ComponentData>> {
        val response = when {
            type != "all" -> {
                api.getMaterialsPassing(managerId, type, moduleId)
            }
            else -> {
                api.getMaterialsPassing(managerId, null, null)
            }
        }
        val result = mutableMapOf<ComponentData, List<ComponentData>>()
        // A null materials block yields the same empty stub as a block whose three lists are all
        // empty.
        if (response.success.materials != null) {
            response.success.materials?.let {
                // Materials are distinct by id and type; only their presence matters here
                val materials = it.fail + it.success + it.notStarted
                // The key joins id and type with a space, so the same id under two types counts
                // twice, and the first occurrence is kept.
                val filtered = HashSet<String>()
                val distinctMaterials = ArrayList<ReportMaterialStatusDto>()
                materials.forEach { material ->
                    if (filtered.add("${material.id} ${material.type}")) distinctMaterials.add(material)
                }
                if (distinctMaterials.isNotEmpty()) {
                    var item = ComponentData()
                    // Sector sizes are the server percents as given, drawn against a total of 100,
                    // for example 60, 30 and 10.
                    item += ArcSectorComponent(
                        sectorItems = arrayOf(
                            SectorItemWithoutContext(colorProvider.getCorrectColor(), it.successPercent),
                            SectorItemWithoutContext(colorProvider.getWrongColor(), it.failPercent),
                            SectorItemWithoutContext(colorProvider.getAppointedColor(), it.notStartedPercent)),
                        100)
                    item += TitleDescriptionComponent(
                        getTitleDialog(type),
                        getDescriptionDialog(type))
                    // The chart header has no children; it only shows the chart and the dialog
                    // title and description.
                    result[item] = listOf()

                    val success = getStatusItems(SUCCESS, it.success)
                    // Group ids are fixed at 1, 2 and 3, so for interviews, where the fail group
                    // is skipped, the ids are 1 and 3.
                    item = getGroupItemStatus(SUCCESS, it.success, type, it.successPercent, 1)
                    result[item] = success

                    if (type != "interviews") {
                        val fail = getStatusItems(FAIL, it.fail)
                        item = getGroupItemStatus(FAIL, it.fail, type, it.failPercent, 2)
                        result[item] = fail
                    }

                    val notStarted = getStatusItems(NOT_STARTED, it.notStarted)
                    item = getGroupItemStatus(NOT_STARTED, it.notStarted, type, it.notStartedPercent, 3)
                    result[item] = notStarted
                } else {
                    // Materials exist but every list is empty, so the stub replaces the chart.
                    addEmptyElements(result, getTitleDialog(type), getDescriptionDialog(type))
                }
            }
        } else {
            addEmptyElements(result, getTitleDialog(type), getDescriptionDialog(type))
        }
        // toMap copies into a read-only map that keeps the insertion order.
        return result.toMap()
    }

    /**
     * Builds one row per material: the raw name as TitleComponent, plus a title and description
     * pair. The description uses the status text with the percent formatted by formatter, where a
     * null percent prints as "0". It also adds an error icon, the material id and a type id from
     * getTypeId.
     */
    private fun getStatusItems(value: Int, status: List<ReportMaterialStatusDto>): List<ComponentData> {
        return status.map {
            var item = ComponentData()
            val name = getTitle(it.name ?: "")
            val description = getDescriptionMaterial(value, formatter.format(it.percent ?: 0f))
            val imageData = getImage(it)

            item += TitleComponent(
                title = it.name ?: "")
            item += TitleDescriptionComponent(
                title = name,
                description = description)
            // Only learning programs and tracks carry a picture; every other type shows only the
            // icon from ImageErrorComponent.
            if (imageData != null && (it.type == "learning_program" || it.type == "learning_track" )) {
                item += ImageComponent(
                    imageData
                )
            }
            item += ImageErrorComponent(
                drawableRes = getErrorDesc(it.type)
            )
            item += IdComponent(
                id = it.id)
            item += TypeIdComponent(
                typeId = getTypeId(it.type))
            item
        }
    }

    /**
     * Uses imageWide only when it exists and hasAnySize reports a size; otherwise returns image,
     * which may itself be null.
     */
    private fun getImage(it: ReportMaterialStatusDto): Image? {
        return if (it.imageWide == null || !it.imageWide.hasAnySize()) it.image else it.imageWide
    }

    /**
     * Builds a group header. It is clickable only when it has rows, its description is the
     * type-specific text for list.size, and its progress bar shows percent out of 100, with null
     * treated as 0.
     */
    private fun getGroupItemStatus(
        status: Int,
        list: List<ReportMaterialStatusDto>,
        type: String,
        percent: Float?,
        id: Int
    ): ComponentData {
        var item = ComponentData()
        item += ColorComponent(
            color = getStatusColor(status))
        if (list.isNotEmpty()) {
            item += ClickableComponent()
        }
        item += IsGroupComponent
        item += IdComponent(
            id = id)
        item += TitleDescriptionComponent(
            title = getStatusDescription(status),
            description = getGroupTitle(type, list.size))
        item += ProgressComponent(
            count = percent ?: 0.0f,
            max = 100.0f
        )
        return item
    }

    /**
     * AVERAGE_RESULT rows describe an average percent; NOT_STARTED and any unknown index use the
     * not-started text.
     */
    private fun getDescriptionMaterial(index: Int, percent: String?): String {
        return when(index) {
            SUCCESS -> stringProvider.getPassedMaterials(percent)
            FAIL -> stringProvider.getFailedMaterials(percent)
            AVERAGE_RESULT -> stringProvider.getAveragePercent(percent)
            else -> stringProvider.getNotStartedMaterials(percent)
        }
    }

    /**
     * Any type other than tests, interviews or learning_program, including "all", uses the
     * all-materials title; getDescriptionDialog follows the same mapping.
     */
    private fun getTitleDialog(type: String): String {
        return when(type) {
            "tests" -> stringProvider.getTestPassingDialogTitle()
            "interviews" -> stringProvider.getSurveyPassingDialogTitle()
            "learning_program" -> stringProvider.getLearningProgramPassingDialogTitle()
            else -> stringProvider.getAllMaterialsPassingDialogTitle()
        }
    }

    private fun getDescriptionDialog(type: String): String {
        return when(type) {
            "tests" -> stringProvider.getTestPassingDialogDescription()
            "interviews" -> stringProvider.getSurveyPassingDialogDescription()
            "learning_program" -> stringProvider.getLearningProgramPassingDialogDescription()
            else -> stringProvider.getAllMaterialsPassingDialogDescription()
        }
    }

    private fun getStatusDescription(index: Int): String {
        return when(index) {
            SUCCESS -> stringProvider.getPassedTitle()
            FAIL -> stringProvider.getFailedTitle()
            AVERAGE_RESULT -> stringProvider.getAverageResultsTitle()
            else -> stringProvider.getNotStartedTitle()
        }
    }

    /**
     * The average result shares the success color, and unknown indexes get the appointed color.
     */
    private fun getStatusColor(index: Int): Int {
        return when(index) {
            SUCCESS -> colorProvider.getCorrectColor()
            FAIL -> colorProvider.getWrongColor()
            AVERAGE_RESULT -> colorProvider.getCorrectColor()
            else -> colorProvider.getAppointedColor()
        }
    }

    /**
     * Maps a report type id to its title and description. 4, 5 and 7 match getTypeId for tests,
     * interviews and learning programs. 8 is the average results report, 9 is team results (the
     * type id on team rows) and 1 is user activity (the type id on activity rows). Any other id
     * falls back to all materials.
     */
    fun getEmptyStubItems(typeId: Int): Map<ComponentData, List<ComponentData>> {
        val result = mutableMapOf<ComponentData, List<ComponentData>>()
        val (title, description) = when(typeId) {
            4 -> Pair(stringProvider.getTestPassingDialogTitle(), stringProvider.getTestPassingDialogDescription())
            5 -> Pair(stringProvider.getSurveyPassingDialogTitle(), stringProvider.getSurveyPassingDialogDescription())
            7 -> Pair(stringProvider.getLearningProgramPassingDialogTitle(), stringProvider.getLearningProgramPassingDialogDescription())
            8 -> Pair(stringProvider.getAverageResultsTitle(), stringProvider.getAverageResultsDialogDescription())
            9 -> Pair(stringProvider.getTeamResultsTitle(), stringProvider.getTeamResultsDialogDescription())
            1 -> Pair(stringProvider.getUserActivityString(), stringProvider.getUserActivityDialogDescription())
            else -> Pair(stringProvider.getAllMaterialsPassingDialogTitle(),stringProvider.getAllMaterialsPassingDialogDescription())
        }
        addEmptyElements(result, title, description)
        return result
    }

    /**
     * Always inserts two entries: a chart header with an empty sector array and the given texts,
     * where a null text becomes "", and a separate entry holding only EmptyComponent. Neither
     * entry has children.
     */
    private fun addEmptyElements(materialComponents: MutableMap<ComponentData, List<ComponentData>>, title: String?, description: String?) {
        val materialBlockData = ComponentData()
        materialBlockData += ArcSectorComponent(arrayOf(), 100)
        materialBlockData += TitleDescriptionComponent(title = title.orEmpty(),
                description = description.orEmpty())
        materialComponents[materialBlockData] = listOf()
        val materialGroupBlockData = ComponentData()
        materialGroupBlockData += EmptyComponent
        materialComponents[materialGroupBlockData] = listOf()
    }

    /**
     * Falls back to the empty stub only when both the active and inactive lists are null or empty;
     * one non-empty list is enough to draw the chart.
     */
    suspend fun getUserActivity(managerId: Int?, filterName: String): Map<ComponentData, List<ComponentData>> {
        val response = api.getUserActivity(managerId)
        val result = mutableMapOf<ComponentData, List<ComponentData>>()
        if (response.success.activeUsers.isNullOrEmpty() && response.success.notActiveUsers.isNullOrEmpty()) {
            addEmptyElements(result, stringProvider.getUserActivityString(), stringProvider.getUserActivityDialogDescription())
            return result.toMap()
        }
        val activeUsers = response.success.activeUsers ?: emptyList()
        val notActiveUsers = response.success.notActiveUsers ?: emptyList()
        var component = ComponentData()
        // The chart total is the user count, so 3 active and 1 inactive users give sectors 3 and 1
        // out of 4.
        component += ArcSectorComponent(
            arrayOf(
                SectorItemWithoutContext(colorProvider.getCorrectColor(), activeUsers.size.toFloat()),
                SectorItemWithoutContext(colorProvider.getWrongColor(), notActiveUsers.size.toFloat())
            ),
            activeUsers.size + notActiveUsers.size
        )
        component += TitleDescriptionComponent(
            stringProvider.getUserActivityString(),
            stringProvider.getUserActivityDialogDescription()
        )
        result[component] = listOf()

        var entries = getUserActivityItems(activeUsers)
        component = ComponentData()
        component += ColorComponent(colorProvider.getCorrectColor())
        if (activeUsers.isNotEmpty()) {
            component += ClickableComponent()
        }
        component += IsGroupComponent
        // result already holds the chart header here, so the active group gets id 1 and the
        // inactive group, built after it is inserted, gets id 2.
        component += IdComponent(		result.size)
        // countDays comes from the named filter and is null when that filter or its value is
        // absent.
        component += TitleDescriptionComponent(
            stringProvider.getActiveUsers(filterRepository.getByName(filterName)?.value?.countDays),
            stringProvider.getCountUsers(activeUsers.size))
        // The progress bar shows the share of all users, for example 3 of 4 for active and 1 of 4
        // for inactive.
        component += ProgressComponent(
            count = activeUsers.size.toFloat(),
            max = activeUsers.size.toFloat() + notActiveUsers.size
        )
        result[component] = entries

        entries = getUserActivityItems(notActiveUsers)
        component = ComponentData()
        component += ColorComponent(colorProvider.getWrongColor())
        if (notActiveUsers.isNotEmpty()) {
            component += ClickableComponent()
        }
        component += IsGroupComponent
        component += IdComponent(result.size)
        component += TitleDescriptionComponent(
            stringProvider.getNotActiveUsers(filterRepository.getByName(filterName)?.value?.countDays),
            stringProvider.getCountUsers(notActiveUsers.size))
        component += ProgressComponent(
            count = notActiveUsers.size.toFloat(),
            max = activeUsers.size.toFloat() + notActiveUsers.size
        )
        result[component] = entries
        return result.toMap()
    }

    private fun getUserActivityItems(users: List<UserDto>): List<ComponentData> {
        // Rows are ordered by the comparator class and each one links to a user via
        // TypeIdComponent 1.
        return users.sortedWith(ReportsInteractorGetUserActivityItemsInlinedSortedByClosure()).map {
            var item = ComponentData()
            // A lastActive of zero or below means the user never entered. Otherwise the date
            // formatter gets the raw value, while the day count gets lastActive multiplied by
            // 1000.
            val description = if (it.lastActive > 0L) {
                String.format("%s, %s",
                    timeHandler.getFormattedDate(it.lastActive),
                    stringProvider.getCountDaysAgo(timeHandler.getAbsoluteCountDays(it.lastActive * 1000L).toInt()))
            } else {
                stringProvider.getDontEnterUser()
            }
            item += TitleDescriptionComponent(it.name, description)
            item += ImageComponent(Image(it.image))
            item += ImageErrorComponent(errorDescProvider.getAvatarStubResource())
            item += ImageStyleComponent(1)
            item += IdComponent(it.id)
            item += TypeIdComponent(1)
            item
        }
    }

    /**
     * Builds a single group whose id is result.size, which is 1 after the chart header. Both the
     * chart sector and the progress bar use the response's overall percent out of 100.
     */
    suspend fun getAveragePassing(managerId: Int?): Map<ComponentData, List<ComponentData>> {
        val response = api.getAveragePassing(managerId)
        val passingResponse = response.success
        val materials = passingResponse?.materials
        val result = mutableMapOf<ComponentData, List<ComponentData>>()
        if (passingResponse != null && !materials.isNullOrEmpty()) {
            var component = ComponentData()
            component += ArcSectorComponent(
                arrayOf(
                    SectorItemWithoutContext(colorProvider.getCorrectColor(), passingResponse.percent)
                ),
                100
            )
            component += TitleDescriptionComponent(
                stringProvider.getAverageResultsTitle(),
                stringProvider.getAverageResultsDialogDescription())
            result[component] = listOf()

            // Each material row shows its own percent through the average-percent text.
            var entries = getStatusItems(AVERAGE_RESULT, materials)
            // "average_result" matches no branch in getGroupTitle, so the group description uses
            // the generic material count text.
            component = getGroupItemStatus(AVERAGE_RESULT, materials, "average_result", passingResponse.percent, result.size)
            result[component] = entries
        } else {
            addEmptyElements(result, stringProvider.getAverageResultsTitle(), stringProvider.getAverageResultsDialogDescription())
        }
        return result
    }

    /**
     * Rows are sorted by the comparator class, and each user's scores and maxScores are added to
     * running totals while the rows are mapped.
     */
    suspend fun getTeamResults(managerId: Int?): Map<ComponentData, List<ComponentData>> {
        val response = api.getTeamResults(managerId)
        val teamResultsResponse = response.success
        val resultUsers = teamResultsResponse?.users
        val result = mutableMapOf<ComponentData, List<ComponentData>>()
        if (teamResultsResponse != null && !resultUsers.isNullOrEmpty()) {
            var component = ComponentData()
            component += ArcSectorComponent(
                arrayOf(
                    SectorItemWithoutContext(colorProvider.getCorrectColor(), teamResultsResponse.percent)
                ),
                100
            )
            component += TitleDescriptionComponent(
                stringProvider.getTeamResultsTitle(),
                stringProvider.getTeamResultsDialogDescription())
            result[component] = listOf()

            // The totals are complete only after the map below has run, which happens before the
            // group header reads them. For example, users at 8 of 10 and 5 of 10 give
            // getTeamResultValue(20, 13).
            var scores = 0
            var maxScores = 0
            val entries = resultUsers.sortedWith(ReportsInteractorGetTeamResultsInlinedSortedByClosure()).map { user ->
                var item = ComponentData()
                val userScores = stringProvider.getTeamResultValue(user.maxScores, user.scores)
                val userName = user.name
                item += TitleDescriptionComponent(userName, userScores)
                item += ImageComponent(Image(user.image))
                item += ImageStyleComponent(1)
                item += ImageErrorComponent(errorDescProvider.getAvatarStubResource())
                item += IdComponent(user.id)
                item += TypeIdComponent(9)
                scores += user.scores
                maxScores += user.maxScores
                item
            }
            component = ComponentData()
            component += ColorComponent(colorProvider.getCorrectColor())
            if (resultUsers.isNotEmpty()) {
                component += ClickableComponent()
            }
            component += IsGroupComponent
            // result holds only the chart header at this point, so the single team group gets id
            // 1.
            component += IdComponent(result.size)
            component += TitleDescriptionComponent(
                stringProvider.getTeamResultsTitle(),
                stringProvider.getTeamResultValue(maxScores, scores))
            // The bar uses the server percent, not the summed score ratio, with null treated as 0
            // out of 100.
            component += ProgressComponent(
                count = teamResultsResponse.percent ?: 0f,
                max = 100.0f
            )
            result[component] = entries
        } else {
            addEmptyElements(result, stringProvider.getTeamResultsTitle(), stringProvider.getTeamResultsDialogDescription())
        }
        return result
    }

    /**
     * Formatting with a lone "%s" returns the same text, so names pass through unchanged.
     */
    fun getTitle(title: String): String {
        return String.format("%s", title)
    }

    /**
     * Picks the type-specific count text; "all", "average_result" and any other type use the
     * generic material text.
     */
    private fun getGroupTitle(type: String, countMaterials: Int): String {
        return when (type) {
            "tests" -> {
                stringProvider.getTestText(countMaterials)
            }
            "interviews" -> {
                stringProvider.getSurveyText(countMaterials)
            }
            "learning_program" -> {
                stringProvider.getLearningProgramText(countMaterials)
            }
            else -> {
                stringProvider.getMaterialText(countMaterials)
            }
        }
    }

    /**
     * Type ids tag material rows; a null or unknown type gives 0.
     */
    private fun getTypeId(type: String?): Int {
        return when (type) {
            "tests" -> 4
            "interviews" -> 5
            "events" -> 6
            "learning_program" -> 7
            "learning_track" -> 10
            "tasks" -> 11
            else -> 0
        }
    }

    /**
     * The icon keys differ from the type strings. For example, learning_program asks for
     * "learning_programs" and learning_track uses getIconWide2 with "trajectory". A null or
     * unknown type gets the avatar stub.
     */
    private fun getErrorDesc(type: String?): Int {
        return when (type) {
            "tests" -> contentIconProvider.getIconWide("tests")
            "interviews" -> contentIconProvider.getIconWide("interviews")
            "events" -> contentIconProvider.getIconWide("events")
            "learning_program" -> contentIconProvider.getIconWide("learning_programs")
            "learning_track" -> contentIconProvider.getIconWide2("trajectory")
            "tasks" -> contentIconProvider.getIconWide("task")
            "average_result" -> contentIconProvider.getIconWide("tests")
            else -> errorDescProvider.getAvatarStubResource()
        }
    }

    /**
     * Reports the current connection state from NetworkStateProvider.
     */
    fun isOnline(): Boolean {
        return networkProvider.isConnected()
    }

    /**
     * A missing filter passes null to the converter, which decides what options that yields.
     */
    fun getFilterByName(filterName: String): List<FilterOption> {
        val filterDataDto = filterRepository.getByName(filterName)?.value
        return filterConverter.getFilterOptions(filterDataDto)
    }

    /**
     * Converts the options to filter data, stores them under the name and returns the repository's
     * result.
     */
    suspend fun saveFilter(filterName: String, filterOptions: List<FilterOption>): UserFilterDto {
        return filterRepository.addFilter(filterName, filterConverter.getFilterData(filterOptions))
    }

    /**
     * A filter that is missing, or whose isDefault is null, counts as default.
     */
    fun isDefaultFilter(filterName: String): Boolean {
        val filter = filterRepository.getByName(filterName)
        return filter?.isDefault?.toBoolean() ?: true
    }
}
