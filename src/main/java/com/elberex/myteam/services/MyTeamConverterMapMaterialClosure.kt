/*
 * Builds the summary card for one team material as a sequence of UI components. Common identity,
 * image, icon and type components come first, then components chosen by the material's type
 * string. The converter supplies string, icon, time and deadline helpers. successCount and the
 * users list give team-wide progress and pick the deadline style. The class is a function of
 * ComponentData, so an instance can be passed wherever a component-building lambda is expected and
 * run against that receiver.
 */
package com.elberex.myteam.services

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.AttemptsComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DeadlineTimeComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.myteam.services.dtos.material_details.MaterialDto
import com.elberex.myteam.services.dtos.material_details.UserDto

/**
 * All inputs are captured at construction, so invoke needs only the receiver. successCount is
 * shown as earned points against users.size, and whether the two are equal picks which deadline
 * component is built below.
 */
internal class MyTeamConverterMapMaterialClosure(
        private val material: MaterialDto,
        private val converter: MyTeamConverter,
        private val type: String,
        private val successCount: Int,
        private val users: List<UserDto>,
) : (ComponentData) -> Unit {
    /**
     * Components are added in a fixed order. The wide image is preferred over the regular one and
     * is dropped when it reports no size at all. The error icon chosen by type is always added so
     * the card has a fallback.
     */
    override fun invoke(components: ComponentData) {
        // Inside this scope each unary plus hands a component to the receiver, so the statement
        // order below is the order in which components are added.
        with(components) {
            +IdComponent(id = material.id)
            +TitleComponent(title = material.name)

            (if (material.imageWide != null) material.imageWide else material.image)
                    ?.takeIf(Image::hasAnySize)
                    ?.let { image -> +ImageComponent(image = image) }

            +ImageErrorComponent(drawableRes = converter.contentIconProvider.getIconWhite(type))
            +TypeStringComponent(type = type)

            // A type other than the four listed adds nothing beyond the common components above.
            // Each branch also adds nothing when its nested object on the material is null.
            when (type) {
                "events" -> {
                    // A start date of zero or less counts as unset, so startDate 0 adds no date
                    // string.
                    material.event?.let { event ->
                        if (event.startDate > 0L)
                            +StringDateComponent(date = converter.stringProvider.getEventStartDate(event.startDate))
                    }
                }
                "trajectory" -> {
                    // Points show how many of the team succeeded, e.g. successCount 3 with 5 users
                    // gives 3 of 5. The first deadline time component is added even without a
                    // deadline, falling back to 0L.
                    material.learningTrack?.let { learningTrack ->
                        +PointsFromMaxPointsComponent(earnPoints = successCount, maxPoints = users.size)

                        +DeadlineTimeComponent(
                                time = learningTrack
                                        .deadline
                                        ?.time ?: 0L
                        )
                        // Everything that follows runs only for a positive deadline time. A
                        // missing deadline or a time of 0 leaves the card with no deadline status.
                        learningTrack
                                .deadline
                                ?.time
                                ?.takeIf { it > 0 }
                                ?.also {
                                    +DeadlineTimeComponent(time = learningTrack.deadline.time)
                                    // Sums the three completion counters, treating missing ones as
                                    // 0, and is true when the sum is positive. For example,
                                    // overdue 0, approaching 2 and notificationApproaching null
                                    // give 2 > 0, which is true.
                                    val isOverdue = ((learningTrack.deadlineCompletion
                                            ?.overdue ?: 0)
                                            + (learningTrack.deadlineCompletion
                                            ?.approaching ?: 0)
                                            + (learningTrack.deadlineCompletion
                                            ?.notificationApproaching ?: 0)
                                            > 0)
                                    // Only an absolute deadline goes through the deadline provider
                                    // with the team dictionary and status color selector. Any
                                    // other deadline type shows a need_pass status whose text uses
                                    // the day count the time handler computes relative to the
                                    // deadline.
                                    if (learningTrack.deadline.type == "absolute") {
                                        // When the flag is set, or not every user succeeded,
                                        // endTime is 0. Otherwise endTime is the deadline minus
                                        // one, e.g. deadline 1000 with 5 of 5 users done gives
                                        // endTime 999.
                                        if (isOverdue || successCount != users.size)
                                            +converter.deadlineProvider.getComponent(deadline = learningTrack
                                                    .deadline
                                                    .time,
                                                    deadlineNotice = learningTrack
                                                            .deadline
                                                            .notificationTime ?: 0L,
                                                    endTime = 0L,
                                                    dictionary = converter.myTeamDeadlineDictionary,
                                                    colorSelector = converter.statusColorSelector)
                                        else
                                            // everyone has completed in time: start just before the deadline
                                            +converter.deadlineProvider.getComponent(deadline = learningTrack
                                                    .deadline
                                                    .time,
                                                    deadlineNotice = learningTrack
                                                            .deadline
                                                            .notificationTime
                                                            ?: 0L,
                                                    endTime = learningTrack
                                                            .deadline
                                                            .time - 1,
                                                    dictionary = converter.myTeamDeadlineDictionary,
                                                    colorSelector = converter.statusColorSelector)
                                    } else {
                                        +StatusStringWithTextComponent(type = "need_pass",
                                                text = converter.stringProvider.getPassByDeadline(
                                                        days = converter.timeHandler.getRelativeCountDays(
                                                                deadlineAt = learningTrack.deadline.time)))
                                    }
                                }
                    }
                }
                "learning_programs" -> {
                    // Mirrors the trajectory branch step for step, reading learningProgram instead
                    // of learningTrack. A change to the deadline logic has to be made in both
                    // branches to keep the two card types consistent.
                    material.learningProgram?.let { program ->
                        +PointsFromMaxPointsComponent(earnPoints = successCount, maxPoints = users.size)

                        +DeadlineTimeComponent(time = program
                                .deadline
                                ?.time ?: 0)
                        // A null or non-positive program deadline time stops here, leaving only
                        // the points and the fallback deadline time.
                        program
                                .deadline
                                ?.time
                                ?.takeIf { it > 0 }
                                ?.also {
                                    +DeadlineTimeComponent(time = program.deadline.time)
                                    // Same sum as for trajectories: overdue 1 alone makes it true,
                                    // while all three null makes it false.
                                    val isOverdue = ((program.deadlineCompletion
                                            ?.overdue ?: 0)
                                            + (program.deadlineCompletion
                                            ?.approaching ?: 0)
                                            + (program.deadlineCompletion
                                            ?.notificationApproaching ?: 0)
                                            > 0)
                                    // A non-absolute program deadline yields the need_pass status,
                                    // with text built from the relative day count.
                                    if (program.deadline.type == "absolute") {
                                        // With 4 of 4 users done and every counter 0 or missing,
                                        // endTime is the deadline time minus one. With 3 of 4
                                        // done, or any counter positive, endTime is 0.
                                        if (isOverdue || successCount != users.size)
                                            +converter.deadlineProvider.getComponent(deadline = program
                                                    .deadline
                                                    .time,
                                                    deadlineNotice = program
                                                            .deadline
                                                            .notificationTime ?: 0,
                                                    endTime = 0,
                                                    dictionary = converter.myTeamDeadlineDictionary,
                                                    colorSelector = converter.statusColorSelector)
                                        else
                                            // everyone has completed in time: start just before the deadline
                                            +converter.deadlineProvider.getComponent(deadline = program
                                                    .deadline
                                                    .time,
                                                    deadlineNotice = program
                                                            .deadline
                                                            .notificationTime ?: 0,
                                                    endTime = program.deadline.time - 1,
                                                    dictionary = converter.myTeamDeadlineDictionary,
                                                    colorSelector = converter.statusColorSelector)
                                    } else {
                                        +StatusStringWithTextComponent(type = "need_pass",
                                                text = converter.stringProvider.getPassByDeadline(
                                                        days = converter.timeHandler.getRelativeCountDays(deadlineAt = program.deadline.time)))
                                    }
                                }
                    }
                }
                "tests" -> {
                    // Shows the test's score, its time limit formatted as a timer after widening
                    // to Long, and an attempts component that uses turnsCount for both values.
                    material.test?.let { test ->
                        +PointsComponent(points = test.scores)
                        +TimeComponent(time = converter.timeFormatter.formatTimerTest(test.timeLimit.toLong()))
                        +AttemptsComponent(current = test.turnsCount, total = test.turnsCount)
                    }
                }
            }
        }
    }
}
