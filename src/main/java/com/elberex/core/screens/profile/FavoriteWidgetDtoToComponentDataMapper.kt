/*
 * Turns one favorites-widget DTO into a ComponentData bag of UI components. It adds identity,
 * name, category, flags, collected statuses, deadline badges, an info line, module and type, and
 * an image with a fallback icon chosen by entity type. The providers are fetched from the BaseApp
 * assembly when the mapper is constructed, so the application must already expose its assembly
 * before an instance is created. map drives everything and calls getIcon and getDescription once
 * each; both helpers switch on entityType, as map's image branch does.
 */
package com.elberex.core.screens.profile

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.toBoolean
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsTrajectoryComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ShowFavoriteComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.providers.StringProvider
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.repository.Mapper
import com.elberex.core.view.results_widget.FavoriteWidgetDto

class FavoriteWidgetDtoToComponentDataMapper : Mapper<FavoriteWidgetDto, ComponentData> {

    private val moduleDescriptionProvider: ModuleDescriptionProvider =
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    private val stringProvider: StringProvider =
        BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    private val contentIconProvider: ContentIconProvider =
        BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)
    private val userIconProvider: UserIconProvider =
        BaseApp.getApplication().assembly.getInstance(UserIconProvider::class.java)
    private val deadlineProvider: DeadlineProvider =
        BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)
    /**
     * A single selector owned by this mapper and reused by every map call for the colored deadline
     * component.
     */
    private val statusColorSelector = ListLPColorSelector()

    override fun map(from: FavoriteWidgetDto): ComponentData {
        // Inside this builder each unary-plus line adds one component to the returned
        // ComponentData.
        return ComponentData {
            +IdComponent(from.entityId)
            from.name?.also {
                +DescriptionComponent(it)
            }
            // The category id is converted to Int and stored as the parent id; a null categoryId
            // adds no parent component.
            from.categoryId?.also {
                +ParentIdComponent(it.toInt())
            }
            if (from.isRequired.toBoolean()) {
                +IsNecessarilyComponent
            }
            // Statuses are collected here and emitted later as one StatusComponent, so isNew true
            // with progressStatus "completed" yields [NEW, SUCCESS].
            val statuses = mutableListOf<StatusMaterial>()
            if (from.isNew.toBoolean()) {
                statuses.add(StatusMaterial.NEW)
            }

            if (from.isChecked.toBoolean()) {
                +IsCheckedComponent
            }
            if (from.entityType == "learning_track") {
                +IsTrajectoryComponent
            }
            // Both "progress" and "in_progress" map to IN_PROGRESS; any other value, including
            // null, adds no status.
            when (from.progressStatus) {
                "appointed" -> statuses.add(StatusMaterial.ASSIGNED)
                "completed" -> statuses.add(StatusMaterial.SUCCESS)
                "progress" -> statuses.add(StatusMaterial.IN_PROGRESS)
                "in_progress" -> statuses.add(StatusMaterial.IN_PROGRESS)
                "fail" -> statuses.add(StatusMaterial.FAILURE)
                "checking" -> statuses.add(StatusMaterial.ON_CHECKING)
            }
            // StatusComponent is omitted entirely when no status was collected.
            if (statuses.isNotEmpty()) {
                +StatusComponent(statuses)
            }

            // Deadline components appear only for a positive deadline, and a null deadline counts
            // as 0 and is skipped. Two components are built from the same three values: one with
            // the "badge" argument and one with the shared color selector. A missing notice time
            // or end time is passed as 0.
            if (((from.deadlineForPassingAt ?: 0L) > 0L)) {
                +deadlineProvider.getComponent(
                    from.deadlineForPassingAt ?: 0L, from.deadlineForPassingNoticeForTime
                        ?: 0L, from.endTime ?: 0L, "badge"
                )
                +deadlineProvider.getComponent(
                    from.deadlineForPassingAt ?: 0L,
                    from.deadlineForPassingNoticeForTime ?: 0L,
                    from.endTime ?: 0L,
                    colorSelector = statusColorSelector
                )
            }

            +InfoComponent(getDescription(from))
            +ModuleComponent(from.moduleId, from.moduleName ?: "")
            +TypeStringComponent(from.entityType)
            // The fallback icon is computed once and handed to whichever image branch below runs.
            val iconError = getIcon(from)
            // These listed types prefer imageWide but use image when imageWide reports no size.
            // "team" gets style 1 plus separate error and image components. Every other type
            // passes imageWide as is, even when null.
            when (from.entityType) {

                "learning_program",
                "learning_track",
                "info",
                "discover",
                "shop_product",
                "info_category",
                "competency_test" -> {
                    // Wide image only when it has a size, otherwise the regular one
                    +ImageWideErrorResourceComponent(
                        from.imageWide?.takeIf { it.hasAnySize() } ?: from.image, iconError
                    )
                    +IsFavoriteComponent
                    +ShowFavoriteComponent
                }
                "team" -> {
                    +ImageStyleComponent(1)
                    +ImageErrorComponent(iconError)
                    // The team image component is added only when an image is present; the error
                    // icon still covers the missing case.
                    from.image?.also {
                        +ImageComponent(it)
                    }
                    +IsFavoriteComponent
                    +ShowFavoriteComponent
                }
                else -> {
                    +ImageWideErrorResourceComponent(from.imageWide, iconError)
                    +IsFavoriteComponent
                    +ShowFavoriteComponent
                }

            }


        }
    }

    /**
     * Returns an icon resource id for the entity type. "team" uses the user circle stub; every
     * other type goes through contentIconProvider with its own key. Keys differ from type names:
     * "info" uses "info_material", "info_category" uses "info", and both test types use "tests".
     */
    private fun getIcon(from: FavoriteWidgetDto): Int {
        return when (from.entityType) {
            "learning_program" -> contentIconProvider.getIconWide("learning_programs")
            "learning_track" -> contentIconProvider.getIconWide("trajectory")
            "info" -> contentIconProvider.getIconWide("info_material")
            "task" -> contentIconProvider.getIconWide("task")
            "team" -> userIconProvider.userCircleStub
            "test" -> contentIconProvider.getIconWide("tests")
            "event" -> contentIconProvider.getIconWide("events")
            "discover" -> contentIconProvider.getIconWide("discover")
            "interview" -> contentIconProvider.getIconWide("interviews")
            "shop_product" -> contentIconProvider.getIconWide("gift")
            "info_category" -> contentIconProvider.getIconWide("info")
            "competency_test" -> contentIconProvider.getIconWide("tests")
            else -> contentIconProvider.getIconWide("")
        }
    }

    /**
     * Builds the info text for map. Programs and tracks use the title of their own moduleId, while
     * other types use fixed module keys. An event with startDate 0 or null fails takeIf and falls
     * back to the events module title. A shop product shows its price as points, with a missing
     * price counted as 0. Any null result becomes an empty string through the final elvis.
     */
    private fun getDescription(from: FavoriteWidgetDto): String {

        return when (from.entityType) {
            "learning_program",
            "learning_track" -> moduleDescriptionProvider.getModuleDescription(from.moduleId)?.title
            "info",
            "info_category" -> moduleDescriptionProvider.getModuleDescription("infos")?.title
            "task" -> moduleDescriptionProvider.getModuleDescription("tasks")?.title
            "team" -> moduleDescriptionProvider.getModuleDescription("team")?.title
            "test",
            "interview",
            "competency_test" -> moduleDescriptionProvider.getModuleDescription("evaluations")?.title
            "event" ->
                (from.startDate?.takeIf { it > 0L }?.let { stringProvider.getDateAndHourString(from.startDate) }
                    ?: moduleDescriptionProvider.getModuleDescription("events")?.title)
            "discover" -> moduleDescriptionProvider.getModuleDescription("discovers")?.title
            "shop_product" ->
                stringProvider.getPointNumberText(from.price?.toInt() ?: 0)
            else -> null
        } ?: ""
    }
}
