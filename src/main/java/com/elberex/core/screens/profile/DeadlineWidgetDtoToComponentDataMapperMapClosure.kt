/*
 * Fills a ComponentData from one deadline entity DTO. Each + passes a component to data through
 * its unary-plus operator. Optional DTO fields add their component only when present. Status flags
 * are collected in a local list and added at the end as a single StatusComponent. The mapper
 * supplies the stub image, the deadline provider and the status color selector.
 */
package com.elberex.core.screens.profile

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.toBoolean
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsTrajectoryComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.view.results_widget.EntitiesWithPassingDateDto

internal class DeadlineWidgetDtoToComponentDataMapperMapClosure(private val dto: EntitiesWithPassingDateDto, private val mapper: DeadlineWidgetDtoToComponentDataMapper) : (ComponentData) -> Unit {
    override fun invoke(data: ComponentData) {
        data.run {

            dto.entityId?.let {
                +IdComponent(it.toInt())
            }

            +ImageWideErrorResourceComponent(dto.imageWide, mapper.errorDescProvider.programStubResource)
            dto.name?.let { +DescriptionComponent(it) }

            // Only the exact type "learning_track" marks the entity as a trajectory.
            if (dto.entityType == "learning_track") +IsTrajectoryComponent
            if (dto.isRequired.toBoolean()) +IsNecessarilyComponent

            // NEW is added before the progress status, so a new, completed item lists NEW first,
            // then SUCCESS.
            val statuses = ArrayList<StatusMaterial>()

            if (dto.isNew.toBoolean()) statuses.add(StatusMaterial.NEW)
            if (dto.isChecked.toBoolean()) +IsCheckedComponent

            // Both "progress" and "in_progress" map to IN_PROGRESS; any other or null status adds
            // nothing.
            when (dto.progressStatus) {
                "appointed" -> statuses.add(StatusMaterial.ASSIGNED)
                "completed" -> statuses.add(StatusMaterial.SUCCESS)
                "progress" -> statuses.add(StatusMaterial.IN_PROGRESS)
                "in_progress" -> statuses.add(StatusMaterial.IN_PROGRESS)
                "fail" -> statuses.add(StatusMaterial.FAILURE)
                "checking" -> statuses.add(StatusMaterial.ON_CHECKING)
            }

            // A null deadline counts as 0 and skips both components. Otherwise the provider is
            // called twice with the same times (nulls become 0L): once as a badge and once colored
            // by the selector.
            if (dto.deadlineForPassingAt ?: 0L > 0) with(mapper.deadlineProvider) {
                +getComponent(dto.deadlineForPassingAt
                        ?: 0L, dto.deadlineForPassingNoticeForTime ?: 0L, dto.endTime
                        ?: 0L, type = "badge")
                +getComponent(dto.deadlineForPassingAt
                        ?: 0L, dto.deadlineForPassingNoticeForTime ?: 0L, dto.endTime ?: 0L, colorSelector = mapper.statusColorSelector)
            }

            +InfoComponent(dto.moduleName.orEmpty())

            dto.moduleId?.let {
                +ModuleComponent(it.toInt(), dto.moduleName.orEmpty())
            }

            // With no flags collected, no StatusComponent is added at all.
            if (statuses.isNotEmpty()) +StatusComponent(statuses)
            dto.entityType?.let {
                +TypeStringComponent(it)
            }
        }
    }
}
