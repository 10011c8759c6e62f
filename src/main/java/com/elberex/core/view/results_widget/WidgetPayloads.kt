package com.elberex.core.view.results_widget

import androidx.annotation.ColorRes
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ComponentData
import com.elberex.core.services.dto.RewardDto
import com.google.gson.annotations.SerializedName

/**
 * Counts of results: passed, failed and not started; for events also those attended (participated).
 */
class Amount(val success: Int = 0, val fail: Int = 0, val notStarted: Int = 0, val participated: Int = 0) {
    val total: Int get() = success + fail + notStarted
}

/** The number of favorite materials, for the favorites row of the profile. */
class WidgetDataWrapper(val favoritesCount: Int) : WidgetData

/** The widget that marks a dashboard shown from the device's copy, with the code of the reason. */
class OfflineWidget(val reason: Int) : Widget(type = "offline")

/** When the employee was last active, as text. */
class LastActiveData(val lastActive: String) : WidgetData

/** The user's place and points in the rating. */
class RatingData(val place: Int, val points: Int, val name: String?, val avatar: Image?) : WidgetData

/** A member of the manager's team. */
class User(val id: Int, val name: String?, val image: Image?)

class MyTeamData(val users: Array<User> = arrayOf()) : WidgetData

/** A discover card of the dashboard. */
class Discover(
    val id: Int,
    val name: String?,
    val image: Image?,
    var likes: Int,
    var liked: Int,
    var views: Int,
    var viewed: Int,
)

class DiscoverData(val discovers: Array<Discover> = arrayOf()) : WidgetData

/** A test of the current level; the flags are 0 or 1. */
class Test(
    val id: Int,
    val name: String?,
    val order: Int,
    val isChecking: Int,
    val isChecked: Int,
    val isNew: Int,
    val completed: Int,
)

class TestData(val tests: Array<Test> = arrayOf()) : WidgetData

/** The user's badges and their categories, as the server sends them. */
class RewardData(
    val badges: List<RewardDto> = emptyList(),
    val categories: List<RewardCategory>? = null,
) : WidgetData {
    class RewardCategory(val id: Int, val name: String?)
}

/** The rewards widget as shown: one row of categories, one of badges. */
class RewardDataComponent(
    val categoriesData: List<ComponentData>,
    val badgesData: List<ComponentData>,
) : WidgetData

class FavoritesData(val favorites: List<FavoriteWidgetDto> = emptyList()) : WidgetData

class DeadlineContentData(@SerializedName("deadline_content") val deadlineContent: List<EntitiesWithPassingDateDto>? = null) : WidgetData

/** The materials of the month's focus. */
class ResponseMonthFocus(val items: List<MonthFocus> = emptyList())

/** A video in two qualities. */
class Video(val sd: ApiFile?, val hd: ApiFile?)

/** One coloured share of a ViewProgress bar. */
class ProgressItem(@ColorRes val color: Int, val progressItemPercentage: Int)
