/*
 * Fills a ComponentData with the components for one learning program item, taking its error stub,
 * deadline, color, string and icon providers from the mapper. It runs with the ComponentData as
 * receiver and adds each component with unary plus. Statuses are gathered in a local list as the
 * flags and status string are read, and that list is added as a single StatusComponent after the
 * module component.
 */
package com.elberex.core.screens.profile

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasMaterialsComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsTrajectoryComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.view.results_widget.LearningProgramItem

/**
 * Builds the component set of a learning program widget item.
 */
internal class ProgramWidgetDtoToComponentDataMapperMapClosure(
    private val from: LearningProgramItem,
    private val mapper: ProgramWidgetDtoToComponentDataMapper
) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +IdComponent(from.id)
            +ImageWideErrorResourceComponent(from.imageWide, mapper.errorDescProvider.programStubResource)
            +DescriptionComponent(from.name ?: "")
            // Both entity types mark the item as a trajectory.
            if (from.entityType == "learning_track" || from.entityType == "trajectory") {
                +IsTrajectoryComponent
            }
            if (from.isRequiredFlag) {
                +IsNecessarilyComponent
            }
            // The list always starts with NEW or ASSIGNED. The status string may then add a second
            // entry, so an item that is not new and is "completed" ends up with ASSIGNED and
            // SUCCESS.
            val statuses = ArrayList<StatusMaterial>()
            if (from.isNewFlag) {
                statuses.add(StatusMaterial.NEW)
            } else {
                statuses.add(StatusMaterial.ASSIGNED)
            }
            if (from.isCheckedFlag) {
                +IsCheckedComponent
            }
            if (from.isOfflineAvailable) {
                +HasMaterialsComponent
            }
            // Status strings not listed here add nothing. An item that is not new and is
            // "appointed" holds ASSIGNED twice.
            when (from.status) {
                "appointed" -> statuses.add(StatusMaterial.ASSIGNED)
                "completed" -> statuses.add(StatusMaterial.SUCCESS)
                "in_progress" -> statuses.add(StatusMaterial.IN_PROGRESS)
                "fail" -> statuses.add(StatusMaterial.FAILURE)
                "checking" -> statuses.add(StatusMaterial.ON_CHECKING)
            }
            // A null deadline counts as 0, so no deadline components are added. A positive
            // deadline adds two components: one built with the "badge" argument and one built with
            // the status color selector.
            if ((from.deadlineForPassingAt ?: 0L) > 0L) {
                +mapper.deadlineProvider.getComponent(
                    from.deadlineForPassingAt ?: 0L,
                    from.deadlineForPassingNoticeForTime ?: 0L,
                    from.endTime ?: 0L,
                    "badge"
                )
                +mapper.deadlineProvider.getComponent(
                    from.deadlineForPassingAt ?: 0L,
                    from.deadlineForPassingNoticeForTime ?: 0L,
                    from.endTime ?: 0L,
                    colorSelector = mapper.statusColorSelector
                )
            }
            // A failed item gets a progress bar even at 0 percent, and the bar's maximum is 100.
            if (from.percent > 0 || statuses.contains(StatusMaterial.FAILURE)) {
                +ProgressComponent(from.percent, 100.0f)
            }
            // The points line is added only when maxPoints is positive.
            if (from.maxPoints > 0) {
                +InfoComponent(
                    mapper.stringProvider.getPointsFromPointsText(from.points, from.maxPoints),
                    mapper.materialIconProvider.ratingIcon
                )
            }
            +ModuleComponent(from.moduleId, from.moduleName ?: "")
            +StatusComponent(statuses)
            +ItemComponent(from)
        }
    }
}
