/*
 * Turns one MonthFocus item into ComponentData for the month-focus widget. It adds identity, name,
 * flags and statuses, a deadline pair, progress, module, likes and views for discover items, an
 * info line, an optional link, and an image with a type-based fallback icon. The providers are
 * resolved from the BaseApp assembly when the mapper is constructed. All work happens in one apply
 * block, where the statuses list must be fully filled before the progress check and
 * StatusComponent read it.
 */
package com.elberex.core.screens.profile

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsTrajectoryComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.LinkUseTokenComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.ViewsComponent
import com.elberex.core.providers.AdditionalIconProvider
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.repository.Mapper
import com.elberex.core.view.results_widget.MonthFocus

class MonthFocusWidgetDtoToComponentDataMapper : Mapper<MonthFocus, ComponentData> {

    private val contentIconProvider: ContentIconProvider =
        BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)
    private val deadlineProvider: DeadlineProvider =
        BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)
    /**
     * A single selector owned by this mapper and reused by every map call for the colored deadline
     * component.
     */
    private val statusColorSelector = ListLPColorSelector()
    private val stringProvider: StringProvider =
        BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    private val materialIconProvider: AdditionalIconProvider =
        BaseApp.getApplication().assembly.getInstance(AdditionalIconProvider::class.java)

    override fun map(from: MonthFocus): ComponentData {
        val componentData = ComponentData().apply {
            +IdComponent(from.entityId)
            +DescriptionComponent(from.name ?: "")
            if (from.isRequiredFlag) {
                +IsNecessarilyComponent
            }

            val statuses = mutableListOf<StatusMaterial>()
            if (from.isNewFlag) {
                statuses.add(StatusMaterial.NEW)
            }
            // A checked item gets both the IsCheckedComponent flag and a CHECKED entry in its
            // statuses.
            if (from.isCheckedFlag) {
                +IsCheckedComponent
                statuses.add(StatusMaterial.CHECKED)
            }
            if (from.isRequiredFlag) {
                +IsNecessarilyComponent
            }
            when (from.progressStatus) {
                "appointed" -> statuses.add(StatusMaterial.ASSIGNED)
                "completed" -> statuses.add(StatusMaterial.SUCCESS)
                "progress" -> statuses.add(StatusMaterial.IN_PROGRESS)
                "in_progress" -> statuses.add(StatusMaterial.IN_PROGRESS)
                "fail" -> statuses.add(StatusMaterial.FAILURE)
                "checking" -> statuses.add(StatusMaterial.ON_CHECKING)
            }
            // The values are read into locals so both deadline calls see identical numbers, with
            // null notice and end times passed as 0.
            if (((from.deadlineForPassingAt ?: 0L) > 0L)) {
                val deadlineAt = from.deadlineForPassingAt ?: 0L
                val endTime = from.endTime ?: 0L
                val deadlineForTime = from.deadlineForPassingNoticeForTime ?: 0L
                +deadlineProvider.getComponent(
                    deadlineAt, deadlineForTime, endTime, "badge"
                )
                +deadlineProvider.getComponent(
                    deadline = deadlineAt,
                    deadlineNotice = deadlineForTime,
                    endTime = endTime,
                    colorSelector = statusColorSelector
                )
            }
            // Progress shows when percent is above zero or the item failed, so a failed item at 0%
            // still gets a bar. For example, percent 40 becomes ProgressComponent(40f, 100f).
            if (from.percent > 0 || statuses.contains(StatusMaterial.FAILURE)) {
                +ProgressComponent(from.percent.toFloat(), 100f)
            }
            +ModuleComponent(from.moduleId, from.moduleName ?: "")
            // This check runs after the progress-status mapping, so it includes NEW, CHECKED and
            // the mapped progress status.
            if (statuses.isNotEmpty()) {
                +StatusComponent(statuses)
            }
            if (from.entityType == "learning_track") {
                +IsTrajectoryComponent
            }
            +ItemComponent(from)
            // Only discover items carry like and view counts; they are added with plusAssign
            // instead of unary plus.
            if (from.entityType == "discover") {
                this += LikeComponent(from.liked, from.likes)
                this += ViewsComponent(from.viewed, from.views)
            }

            +ParentIdComponent(from.categoryId)
            +TypeStringComponent(from.entityType ?: "")

            // Rated items show a points-out-of-max text with the rating icon; all others show the
            // module name, or an empty string when it is null.
            if (from.isRatingFlag) {
                +InfoComponent(
                    stringProvider.getPointsFromPointsText(from.points, from.maxPoints),
                    materialIconProvider.ratingIcon
                )
            } else {
                +InfoComponent(from.moduleName ?: "")
            }

            // "link" and "document" share the "info_material" key, and unlisted types use an empty
            // key.
            val iconWide = when (from.entityType) {
                "learning_program" -> contentIconProvider.getIconWide("learning_programs")
                "learning_track" -> contentIconProvider.getIconWide("trajectory")
                "info" -> contentIconProvider.getIconWide("info")
                "link" -> contentIconProvider.getIconWide("info_material")
                "test" -> contentIconProvider.getIconWide("tests")
                "discover" -> contentIconProvider.getIconWide("discover")
                "interview" -> contentIconProvider.getIconWide("interviews")
                "document" -> contentIconProvider.getIconWide("info_material")
                else -> contentIconProvider.getIconWide("")
            }
            // Programs and tracks use imageWide, while info, link, discover and document use
            // image. Other types pass no image and rely on the fallback icon alone.
            when (from.entityType) {
                "learning_program",
                "learning_track" -> {
                    +ImageWideErrorResourceComponent(from.imageWide, iconWide)
                }
                "info",
                "link",
                "discover",
                "document" -> {
                    +ImageWideErrorResourceComponent(from.image, iconWide)
                }
                else -> {
                    +ImageWideErrorResourceComponent(null, iconWide)
                }
            }
            // A link component is added only when url is present, carrying the result of
            // useExternalToken.
            from.url?.also {
                +LinkUseTokenComponent(it, from.useExternalToken())
            }

        }
        return componentData
    }
}
