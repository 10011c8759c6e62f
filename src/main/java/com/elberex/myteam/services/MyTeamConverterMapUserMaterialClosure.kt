/*
 * Fills one ComponentData entry for an employee's material and serves as a builder lambda. It
 * first adds the parts every material shares (id, name, type, module, image and order), then adds
 * progress parts that depend on the type string, and finally adds a StatusComponent. Texts, icons,
 * dates and deadline parts come from providers and helpers reached through the owner
 * MyTeamConverter. The statuses list belongs to the caller, and the tests branch may append to it
 * before the closing StatusComponent wraps it.
 */
package com.elberex.myteam.services

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.AttemptsComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsNonClickableComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ProgressDescriptionComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.toBoolean
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsMaterialDto

/**
 * Here status only decides clickability, while statuses is the list shown at the end and may be
 * changed during invoke.
 */
internal class MyTeamConverterMapUserMaterialClosure(
    private val material: EmployeeDetailsMaterialDto,
    private val type: String,
    private val status: StatusMaterial,
    private val owner: MyTeamConverter,
    private val statuses: MutableList<StatusMaterial>
) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +IdComponent(material.id)
            +DescriptionComponent(material.name.orEmpty())
            +TypeStringComponent(type)
            +ModuleComponent(material.moduleId, material.moduleName.orEmpty())
            +ImageWideErrorResourceComponent(
                image = material.imageWide ?: material.image,
                errorDescResource = owner.contentIconProvider.getIconWide(type)
            )
            +OrderComponent(material.order)
            // True only for SUCCESS and FAILURE. The tests and interviews branches make every
            // other status non-clickable, so ON_CHECKING, for example, gives false and
            // IsNonClickableComponent is added.
            val statusesWithoutDeadLine =
                listOf(StatusMaterial.SUCCESS, StatusMaterial.FAILURE).contains(status)

            // Types other than the five listed add nothing here, and "events" keeps only the
            // shared image component added above.
            when (type) {
                "tests" -> {
                    +ImageWideErrorResourceComponent(
                        image = material.imageWide,
                        errorDescResource = owner.contentIconProvider.getIconWide("tests")
                    )
                    // Nothing is added when progress or testProgress is null, so such tests get no
                    // attempts, description or clickability flag.
                    material.progress?.testProgress?.let { progress ->
                        val newStatuses = statuses
                        +AttemptsComponent(
                            current = progress.currentTurn,
                            total = progress.turnsCount
                        )

                        if (progress.isChecked.toBoolean()) {
                            +IsCheckedComponent
                        }

                        // The checking state replaces the attempts description built from
                        // currentTurn and turnsCount.
                        if (progress.isChecking.toBoolean()) {
                            // newStatuses refers to the statuses list itself, not a copy, so
                            // ON_CHECKING reaches both the caller's list and the closing
                            // StatusComponent.
                            newStatuses.plusAssign(StatusMaterial.ON_CHECKING)
                            +ProgressDescriptionComponent(
                                description = owner.stringProvider.getCheckingDescription()
                            )
                        } else {
                            +ProgressDescriptionComponent(
                                description = owner.stringProvider.getTestDescription(
                                    progress.currentTurn,
                                    progress.turnsCount
                                )
                            )
                        }

                        // A zero or negative time adds no TimeComponent. A positive value is
                        // widened to Long for the formatter.
                        progress.testTime.takeIf { it > 0 }?.let {
                            +TimeComponent(owner.timeFormatter.formatTimerTest(it.toLong()))
                        }

                        // A positive completeDate adds both the readable best-attempt date and the
                        // raw timestamp. A value of zero or less adds neither.
                        progress.completeDate.takeIf { it > 0 }?.let {
                            +StringDateComponent(owner.stringProvider.getDateBestAttempt(it.toLong()))
                            +TimestampComponent(it.toLong())
                        }

                        if (statusesWithoutDeadLine.not()) {
                            +IsNonClickableComponent
                        }
                    }
                }
                "trajectory" -> {
                    +ImageWideErrorResourceComponent(
                        image = material.imageWide,
                        errorDescResource = owner.contentIconProvider.getIconWide("trajectory")
                    )
                    // A null percent is treated as 0. A percent of 42.7 gives a bar of 42.7 out of
                    // 100 and a text built from 42, because toInt truncates.
                    material.progress?.let { progress ->
                        val totalPercent = progress.percent?.toFloat() ?: 0F
                        +ProgressComponent(count = totalPercent, max = 100F)
                        +ProgressDescriptionComponent(
                            description = owner.stringProvider.getStringWithPercent(totalPercent.toInt())
                        )
                        // The deadline and its status are added only when the owner returns a
                        // non-null component for this material.
                        owner.getDeadLineComponent(material)
                            ?.let { componentData += it }
                        owner.getDeadLineStatusComponent(material)
                            ?.let { componentData += it }
                    }
                    +ProgressComponent(
                        count = material.progress?.percent?.toFloat() ?: 0F,
                        max = 100F
                    )
                }
                "events" -> {
                    // Once eventProgress exists, events are always non-clickable. Without it, only
                    // the shared components are added.
                    material.progress?.let { progress ->
                        progress.eventProgress?.let { eventProgress ->
                            +ProgressDescriptionComponent(
                                description = owner.stringProvider.getEventStatusDescription(eventProgress.userStatus)
                            )
                            +IsNonClickableComponent
                        }
                    }
                }
                "interviews" -> {
                    +ImageWideErrorResourceComponent(
                        image = material.imageWide,
                        errorDescResource = owner.contentIconProvider.getIconWide("interviews")
                    )
                    // Unlike tests, a positive completeDate adds only the raw timestamp, and the
                    // description is built from the questions data.
                    material.progress?.interviewProgress?.let { progress ->
                        progress.completeDate.takeIf { it > 0 }?.let {
                            +TimestampComponent(it.toLong())
                        }

                        +ProgressDescriptionComponent(
                            description = owner.stringProvider.getInterviewDescription(
                                progress.questions
                            )
                        )

                        if (statusesWithoutDeadLine.not()) {
                            +IsNonClickableComponent
                        }
                    }

                }
                "learning_programs" -> {
                    +ImageWideErrorResourceComponent(
                        image = material.imageWide,
                        errorDescResource = owner.contentIconProvider.getIconWide("learning_programs")
                    )
                    // Percent and deadline handling match the trajectory branch, so a null percent
                    // gives a bar of 0 out of 100 and a text built from 0.
                    material.progress?.let { progress ->
                        val totalPercent = progress.percent?.toFloat() ?: 0F
                        +ProgressComponent(count = totalPercent, max = 100F)
                        +ProgressDescriptionComponent(
                            description = owner.stringProvider.getStringWithPercent(totalPercent.toInt())
                        )
                        owner.getDeadLineComponent(material)
                            ?.let { componentData += it }
                        owner.getDeadLineStatusComponent(material)
                            ?.let { componentData += it }
                    }
                    +ProgressComponent(
                        count = material.progress?.percent?.toFloat() ?: 0F,
                        max = 100F
                    )
                }
            }
            +StatusComponent(statuses)
        }
    }
}
