/*
 * Converts rating-service responses into screen models: rating lists, rows of a single rating,
 * sorted rewards, condition text, and a detailed per-user rating. The detailed path maps tasks,
 * task answers, events and materials into RatingMaterialModel items. It sorts them into
 * in-progress, failed and completed groups keyed by a HeaderCategory that carries count and
 * points. It then builds a HeaderBean whose badges come from the reward-component overload and
 * whose KPI data comes from RatingKpiConverter. The only state is the injected providers, so calls
 * do not affect each other.
 */
package com.elberex.rating.services

import com.elberex.common_api.data.model.FileModel
import com.elberex.common_api.data.model.ImageModel
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.Category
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
import com.elberex.core.data.RatingsDto
import com.elberex.core.data.RatingsResponse
import com.elberex.core.data.Reward
import com.elberex.core.data.RewardsResponse
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.services.dto.RewardDto
import com.elberex.core.toBoolean
import com.elberex.core.utils.StringUtils
import com.elberex.core.view.adapters.header_expandable.Category as HeaderCategory
import com.elberex.core.view.adapters.header_expandable.Status
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.dataset.Pair
import com.elberex.rating.data.beans.HeaderBean
import com.elberex.rating.data.beans.Rating
import com.elberex.rating.data.beans.Ratings
import com.elberex.rating.data.models.RatingMaterialModel
import com.elberex.rating.services.dtos.ConditionsResponse
import com.elberex.rating.services.dtos.MaterialsDto
import com.elberex.rating.services.dtos.RatingDto
import com.elberex.rating.services.dtos.RatingEventDto
import com.elberex.rating.services.dtos.RatingResponse
import com.elberex.rating.services.dtos.RatingTaskAnswerDto
import com.elberex.rating.services.dtos.RatingUserResponse
import com.elberex.rating.services.dtos.UserRatingDetailDto
import javax.inject.Inject

/**
 * Injected with the user store, which decides whether a detailed rating is the current user's, and
 * with the providers of the badge image-error stub and text colors.
 */
class RatingConverter @Inject constructor(
    private val userStorage: UserStorage,
    private val errorDescProvider: ErrorDescProvider,
    private val colorProvider: ColorProvider,
) {
    /**
     * The cast throws when success holds anything other than RatingsResponse.Data.
     */
    fun convert(response: RatingsResponse): List<Ratings> {
        val data = response.success as RatingsResponse.Data
        return convertRatings(data.ratings)
    }

    /**
     * The same id goes into every Rating. Only rows whose id equals currentUserId are flagged,
     * e.g. currentUserId 7 and row ids [3, 7] give flags false, true.
     */
    fun convert(id: Int, response: RatingResponse, currentUserId: Int): List<Rating> {
        return convertRating(id, response.users, currentUserId)
    }

    /**
     * An empty category list means every Reward here gets a null category name.
     */
    fun convert(response: RewardsResponse): List<Reward> {
        return convertRewards(
            dtos = (response.badges),
            categories = emptyList(),
        )
    }

    fun convert(response: ConditionsResponse): String {
        return response.success.conditions
    }

    private fun convertRatings(dtos: List<RatingsDto>): List<Ratings> {
        val result: MutableList<Ratings> = mutableListOf()

        dtos.forEach { dto ->
            result.add(Ratings(dto))
        }

        return result
    }

    private fun convertRating(id: Int, dtos: List<RatingDto>, userId: Int): List<Rating> {
        val result: MutableList<Rating> = mutableListOf()

        dtos.forEach { dto ->
            result.add(
                Rating(
                    id = id,
                    dto = dto,
                    isUserRating = dto.id == userId,
                )
            )
        }

        return result
    }

    /**
     * Null dtos give an empty list. Category names are looked up by id, and an id with no matching
     * category yields null.
     */
    private fun convertRewards(
        dtos: List<RewardDto>?,
        categories: List<Category>,
    ): List<Reward> {
        dtos ?: return emptyList()

        val result = mutableListOf<Reward>()
        val mapCategories = mutableMapOf<Int, String?>()

        categories.forEach {
            mapCategories[it.id] = it.name
        }

        dtos.forEach { dto ->
            result.add(
                Reward(
                    dto,
                    mapCategories[dto.categoryId],
                )
            )
        }

        // The second sort is stable, so the final order is newest awardDate first. Ties, including
        // rewards with no date (counted as 0), keep awarded before not awarded; e.g. two undated
        // rewards list the awarded one first.
        result.sortByDescending { it.isAwarded }
        result.sortByDescending { it.awardDate ?: 0L }

        return result
    }

    /**
     * Builds the header and the status groups for userId's rating. The result depends on whether
     * userId is the id of the user in userStorage.
     */
    fun convert(
        userId: Int,
        response: RatingUserResponse,
    ): Pair<HeaderBean, MutableMap<HeaderCategory, List<RatingMaterialModel>>> {
        val map = mutableMapOf<HeaderCategory, List<RatingMaterialModel>>()
        val inProgress = mutableListOf<RatingMaterialModel>()
        val failure = mutableListOf<RatingMaterialModel>()
        val completed = mutableListOf<RatingMaterialModel>()

        // Assigned tasks are always ASSIGNED and count as available only when their status is
        // "active". The list is mutable so that task answers can be appended to it.
        val assignedTask = response.success.tasks.map {
            RatingMaterialModel(
                it.id,
                it.name ?: "",
                RatingMaterialModel.Type.Content(type = "task"),
                null,
                0,
                StatusMaterial.ASSIGNED,
                it.points,
                it.maxPoints,
                it.status == "active",
                "",
            )
        }.toMutableList()

        // Answers take their status from getTaskAnswersStatus. Answers that come out as NONE are
        // dropped by the grouping below.
        val taskCompleted = response.success.answers.map { taskDto ->
            RatingMaterialModel(
                taskDto.id,
                taskDto.task.name ?: "",
                RatingMaterialModel.Type.Content(type = "task"),
                null,
                0,
                getTaskAnswersStatus(taskDto),
                taskDto.points,
                taskDto.task.maxPoints,
                true,
                "",
            )
        }

        assignedTask += taskCompleted

        val events = response.success.events.map {
            RatingMaterialModel(
                it.id,
                it.name ?: "",
                RatingMaterialModel.Type.Content(type = "events"),
                null,
                0,
                getEventStatus(it),
                it.points,
                it.maxPoints,
                true,
                it.deeplink ?: "",
            )
        }

        val materials = response.success.materials.map {
            // Prefers image, then imageWide, taking each only when it has some size. When neither
            // qualifies, or the chosen one has no origin, the model gets no image.
            val currentFile = it.image?.takeIf { image -> image.hasAnySize() }
                ?: it.imageWide?.takeIf { image -> image.hasAnySize() }

            RatingMaterialModel(
                it.id,
                it.name ?: "",
                getMaterialType(it),
                currentFile?.origin?.let { file ->
                    ImageModel(FileModel(file.url ?: "", file.size))
                },
                it.completeDate ?: 0,
                getMaterialStatus(it),
                it.currentScores ?: 0,
                it.maxScores ?: 0,
                it.isAvailable.toBoolean(),
                it.deeplink ?: "",
            )
        }

        // Within each group, items keep the order tasks, task answers, events, materials. Any
        // other status, such as NONE, puts the item in no group.
        assignedTask.forEach {
            when (it.status) {
                StatusMaterial.ASSIGNED -> inProgress.add(it)
                StatusMaterial.FAILURE -> failure.add(it)
                StatusMaterial.SUCCESS -> completed.add(it)
                else -> {}
            }
        }

        events.forEach {
            when (it.status) {
                StatusMaterial.ASSIGNED -> inProgress.add(it)
                StatusMaterial.FAILURE -> failure.add(it)
                StatusMaterial.SUCCESS -> completed.add(it)
                else -> {}
            }
        }

        materials.forEach {
            when (it.status) {
                StatusMaterial.ASSIGNED -> inProgress.add(it)
                StatusMaterial.FAILURE -> failure.add(it)
                StatusMaterial.SUCCESS -> completed.add(it)
                else -> {}
            }
        }

        val isMyRating = userStorage.user.id == userId

        // The in-progress and failed groups appear only on the user's own rating. In progress
        // totals maxPoints, the points still reachable, while the failed and completed groups
        // total earned points. For example, two open items with maxPoints 10 and 5 give count 2
        // and 15.
        if (isMyRating) {
            map[HeaderCategory(Status.NOT_STARTED, inProgress.size, inProgress.sumOf { it.maxPoints })] = inProgress
            map[HeaderCategory(Status.FAIL, failure.size, failure.sumOf { it.points })] = failure
        }

        // The completed group is always added, even when it is empty.
        map[HeaderCategory(Status.SUCCESS, completed.size, completed.sumOf { it.points })] = completed

        val userResponse: UserRatingDetailDto = response.success.user

        // A new KPI converter is made on every call, and isMyRating is passed so that it can tell
        // own and other users' ratings apart.
        val converter = RatingKpiConverter()
        val ratingHeader = HeaderBean(
            userResponse.id,
            userResponse.place,
            userResponse.points,
            userResponse.name,
            Image(userResponse.avatar),
            convert(response.success.badges, response.success.categories, isMyRating.not()),
            converter.mapKpi(isMyRating, response.success.kpi),
            isUser = isMyRating,
        )

        return Pair(ratingHeader, map)
    }

    /**
     * Only "completed" and "failed" answers map to a final state. Anything else becomes NONE and
     * is left out of every group.
     */
    private fun getTaskAnswersStatus(task: RatingTaskAnswerDto): StatusMaterial {
        return when (task.status) {
            "completed" -> StatusMaterial.SUCCESS
            "failed" -> StatusMaterial.FAILURE
            else -> StatusMaterial.NONE
        }
    }

    /**
     * "not_started" and any unknown status are both treated as in progress.
     */
    private fun getMaterialStatus(material: MaterialsDto): StatusMaterial {
        return when (material.status) {
            "success" -> StatusMaterial.SUCCESS
            "fail" -> StatusMaterial.FAILURE
            "not_started" -> StatusMaterial.ASSIGNED
            else -> StatusMaterial.ASSIGNED
        }
    }

    /**
     * Top-level types become Content and material subtypes become Material. An unknown value at
     * either level falls back to "unsupported" of that kind.
     */
    private fun getMaterialType(material: MaterialsDto): com.elberex.rating.data.models.RatingMaterialModel.Type {
        return when (material.type) {
            "interviews" -> RatingMaterialModel.Type.Content(type = "interviews")
            "tests" -> RatingMaterialModel.Type.Content(type = "tests")
            "material" -> {
                when (material.subtype) {
                    "video" -> RatingMaterialModel.Type.Material(type = "video")
                    "document" -> RatingMaterialModel.Type.Material(type = "document")
                    "pdf" -> RatingMaterialModel.Type.Material(type = "pdf")
                    "test" -> RatingMaterialModel.Type.Material(type = "test")
                    "scorm" -> RatingMaterialModel.Type.Material(type = "scorm")
                    "longread" -> RatingMaterialModel.Type.Material(type = "longread")
                    else -> RatingMaterialModel.Type.Material(type = "unsupported")
                }
            }
            else -> RatingMaterialModel.Type.Content(type = "unsupported")
        }
    }

    private fun getEventStatus(event: RatingEventDto): StatusMaterial {
        // Only userStatus 4 and 6 are final here. Every other value counts as in progress.
        return when (event.userStatus) {
            4 -> StatusMaterial.SUCCESS
            6 -> StatusMaterial.FAILURE
            else -> StatusMaterial.ASSIGNED
        }
    }

    /**
     * Builds badge components and per-category summary components. With sort true, unawarded
     * rewards are skipped entirely, and categories that only unawarded rewards use are not
     * counted.
     */
    fun convert(
        rewards: List<RewardDto>,
        categories: List<Category>,
        sort: Boolean
    ): RewardDataComponent {
        val result = mutableListOf<ComponentData>()
        val resultRewards = mutableListOf<ComponentData>()
        val categoriesPoints = mutableMapOf<Int, Int>()
        val availableCategories = mutableSetOf<Int>()
        //собираем id категорий
        rewards.forEach {
            val categoryName = findCategoryName(categories, it.categoryId)
            val reward = Reward(it, categoryName)
            if (sort && !reward.isAwarded) {
                return@forEach
            }
            availableCategories.add(reward.categoryId)
        }

        //исключаем категорию, если доступна только одна
        rewards.forEach {
            val categoryName = findCategoryName(categories, it.categoryId)
            val reward = Reward(it, categoryName)
            // Set before the skip check, but skipped rewards are discarded, so only shown rewards
            // keep this flag.
            reward.hideCategory = availableCategories.size <= 1
            if (sort && !reward.isAwarded) {
                return@forEach
            }

            // Each badge always gets id, image, error stub, title, description and item. The new,
            // comment, lock and category parts are optional.
            val component = ComponentData().apply {
                plusAssign(IdComponent(reward.id))
                if (sort) {
                    //скрываем значек нового достижения
                    reward.isNew = false
                } else if (reward.isNew) {
                    plusAssign(IsNewComponent)
                }
                if (!StringUtils.isEmpty(reward.comment)) {
                    plusAssign(HasCommentComponent)
                }
                if (!reward.isAwarded) {
                    plusAssign(IsLockComponent)
                }
                plusAssign(ImageComponent(Image(reward.icon).apply { medium = reward.icon }))
                plusAssign(ImageErrorDescComponent(errorDescProvider.materialStub))
                // The title is the score with a plus sign when positive, e.g. 5 gives "+5", while
                // 0 and -3 stay "0" and "-3". Awarded badges use the headline color and locked
                // ones the description color.
                plusAssign(
                    TitleDescriptionComponent(
                        title = "${if (reward.scores > 0) "+" else ""}${reward.scores}",
                        description = reward.name,
                        descriptionColor = if (reward.isAwarded) {
                            colorProvider.headlineTextColor
                        } else {
                            colorProvider.descriptionTextColor
                        }
                    )
                )
                plusAssign(ItemComponent(reward))
                // The category label is added only when shown rewards span more than one category.
                if (availableCategories.isNotEmpty() && availableCategories.size > 1) {
                    plusAssign(CategoryComponent(categoryName))
                }
            }

            // Only awarded rewards add to category totals. For example, awarded rewards of 5 and 3
            // in category 2 give 8, and an unawarded 10 adds nothing.
            if (reward.isAwarded) {
                categoriesPoints[reward.categoryId] = (categoriesPoints[reward.categoryId] ?: 0) + reward.scores
            }

            resultRewards.add(component)

        }

        // Summary components follow the order of the categories list and cover only the categories
        // found in the first pass. A category used by a reward but absent from the list gets no
        // summary.
        categories.forEach {
            if (availableCategories.contains(it.id)) {
                val categoryComponent = ComponentData().apply {
                    plusAssign(IdComponent(it.id))
                    if (availableCategories.isNotEmpty() && availableCategories.size > 1) {
                        plusAssign(CategoryComponent(it.name ?: ""))
                    }
                    plusAssign(ItemComponent(it))
                    plusAssign(PointsComponent(categoriesPoints[it.id] ?: 0))
                }
                result.add(categoryComponent)
            }
        }

        return RewardDataComponent(
            categoriesData = result,
            badgesData = resultRewards
        )
    }

    /**
     * A linear search that returns the first matching category's name. It returns an empty string
     * when no category matches or the name is null.
     */
    private fun findCategoryName(categories: List<Category>, categoryId: Int): String {
        categories.forEach { category ->
            if (category.id == categoryId) {
                return@findCategoryName category.name ?: ""
            }
        }
        return ""
    }
}
