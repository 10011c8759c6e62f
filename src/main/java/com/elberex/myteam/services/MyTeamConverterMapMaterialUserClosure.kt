/*
 * Builds the row for one team member under a material. Identity, avatar with a fallback stub,
 * image style and order come first, then progress, deadline, attempt and description components
 * chosen by the material type. The status passed in decides clickability. The caller's statuses
 * list is extended here when a test is under checking and is then handed to the final
 * StatusComponent, so the caller sees that append too. Material-wide values such as deadline
 * notice and test time limit come from the MaterialDto, and per-user values come from the UserDto.
 */
package com.elberex.myteam.services

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.AttemptsComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DeadlineTimeComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsNonClickableComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.toBoolean
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.myteam.services.dtos.material_details.MaterialDto
import com.elberex.myteam.services.dtos.material_details.UserDto

/**
 * currentUserId is compared with user.id only to pick the dark avatar stub for the viewer's own
 * row.
 */
internal class MyTeamConverterMapMaterialUserClosure(
        private val user: UserDto,
        private val currentUserId: Int,
        private val converter: MyTeamConverter,
        private val status: StatusMaterial,
        private val type: String,
        private val statuses: MutableList<StatusMaterial>,
        private val material: MaterialDto,
) : (ComponentData) -> Unit {
    /**
     * Statements run in order, and the StatusComponent is added last so it carries any status
     * appended in the tests branch.
     */
    override fun invoke(components: ComponentData) {
        // Within this receiver, components are added with both unary plus and the += operator.
        with(components) {
            +IdComponent(id = user.id)
            +TitleComponent(title = user.name)

            // A missing user image adds no image component, so the error stub below stands in.
            user.image?.let { image -> +ImageComponent(image = image) }

            +ImageErrorComponent(drawableRes =
            if (currentUserId == user.id)
                converter.userIconProvider.userCircleDarkStub
            else
                converter.userIconProvider.userCircleStub)

            +ImageStyleComponent(type = 1)
            +OrderComponent(order = user.order)

            // A NONE status marks the row as non-clickable, but only the interviews and tests
            // branches act on it.
            val isClickable = status != StatusMaterial.NONE

            // Any other type leaves only the common components and the final status.
            when (type) {
                "interviews" -> {
                    // The completion timestamp and the question-count description appear only when
                    // the user has interview progress.
                    user.progress
                            ?.interview
                            ?.also { interview ->
                                +TimestampComponent(timestamp = interview.completeDate)
                                +DescriptionComponent(
                                        description = converter.stringProvider.getInterviewDescription(
                                                questionCount = interview.questions))
                            }
                    // This check sits outside the progress block, so a NONE row is non-clickable
                    // even without interview data.
                    if (!isClickable)
                        +IsNonClickableComponent
                }
                "trajectory" -> {
                    // A null percent counts as 0. For example, percent 42 gives a 42 of 100
                    // progress bar and a description built from 42.
                    user.progress
                            ?.also { progress ->
                                val percent = (progress.percent ?: 0).toFloat()
                                +ProgressComponent(count = percent, max = 100f)
                                +DescriptionComponent(
                                        description = converter.stringProvider.getStringWithPercent(
                                                percent = percent.toInt()))

                                // Deadline components appear only for a positive user deadline, so
                                // deadlineAt 0 shows progress without any deadline.
                                if (user.deadlineAt > 0) {
                                    // The time shown comes from the track's deadline, falling back
                                    // to 0L, while the provider below receives the user's own
                                    // deadlineAt.
                                    this += DeadlineTimeComponent(
                                            time = material
                                                    .learningTrack
                                                    ?.deadline
                                                    ?.time
                                                    ?: 0L
                                    )

                                    // The notice time comes from the track and endTime from the
                                    // user's progress, each 0 when missing. A new
                                    // ListLPColorSelector is created here and no dictionary is
                                    // passed.
                                    this += converter.deadlineProvider.getComponent(
                                            deadline = user.deadlineAt,
                                            deadlineNotice = material
                                                    .learningTrack
                                                    ?.deadline
                                                    ?.notificationTime
                                                    ?: 0L,
                                            endTime = progress.endTime ?: 0,
                                            colorSelector = ListLPColorSelector()
                                    )
                                }
                            }
                }
                "learning_programs" -> {
                    // Same steps as the trajectory branch, reading the program deadline instead of
                    // the track deadline.
                    user.progress
                            ?.also { progress ->
                                val percent = (progress.percent ?: 0).toFloat()
                                +ProgressComponent(count = percent, max = 100f)
                                +DescriptionComponent(
                                        description = converter.stringProvider.getStringWithPercent(
                                                percent = percent.toInt()))

                                if (user.deadlineAt > 0) {
                                    this += DeadlineTimeComponent(
                                            time = material
                                                    .learningProgram
                                                    ?.deadline
                                                    ?.time
                                                    ?: 0L
                                    )

                                    // As for tracks, a missing program deadline or notice time
                                    // falls back to 0L, and a missing progress end time to 0.
                                    this += converter.deadlineProvider.getComponent(
                                            deadline = user.deadlineAt,
                                            deadlineNotice = material
                                                    .learningProgram
                                                    ?.deadline
                                                    ?.notificationTime
                                                    ?: 0L,
                                            endTime = progress.endTime ?: 0,
                                            colorSelector = ListLPColorSelector()
                                    )
                                }
                            }
                }
                "events" -> {
                    // An event row shows the user's event status text and is non-clickable
                    // whenever event progress exists, whatever status was passed in.
                    user.progress
                            ?.event
                            ?.also { event ->
                                +DescriptionComponent(
                                        description = converter.stringProvider.getEventStatusDescription(
                                                status = event.userStatus))

                                +IsNonClickableComponent
                            }
                }
                "tests" -> {
                    // Attempts show the current turn against turnsCount, e.g. 2 of 3.
                    user.progress
                            ?.test
                            ?.also { test ->
                                +AttemptsComponent(
                                        current = test.currentTurn,
                                        total = test.turnsCount)

                                // Both test flags are converted with toBoolean before use.
                                if (test.isChecked.toBoolean())
                                    +IsCheckedComponent

                                // A test under checking shows the checking text in place of the
                                // turn-based description.
                                if (test.isChecking.toBoolean()) {
                                    // The append has to happen before StatusComponent is built at
                                    // the end so the row's status includes ON_CHECKING.
                                    statuses += StatusMaterial.ON_CHECKING
                                    +DescriptionComponent(description = converter.stringProvider.getCheckingDescription())
                                } else
                                    +DescriptionComponent(
                                            description = converter.stringProvider.getTestDescription(
                                                    currentTurn = test.currentTurn,
                                                    turnsCount = test.turnsCount))

                                // The time limit comes from the material rather than the user, and
                                // a limit of 0 or less shows no timer.
                                material
                                        .test
                                        ?.timeLimit
                                        ?.takeIf { it > 0 }
                                        ?.also { timeLimit ->
                                            +TimeComponent(
                                                    time = converter.timeFormatter.formatTimerTest(
                                                            timeLimit.toLong()))
                                        }

                                // A formatted date is added only for a positive completeDate, but
                                // the raw timestamp below is added even when it is 0.
                                test.completeDate
                                        .takeIf { it > 0 }
                                        ?.also { time ->
                                            +StringDateComponent(
                                                    date = converter.timeHandler.getFormattedDate(
                                                            time = time))
                                        }

                                +TimestampComponent(timestamp = test.completeDate)
                                +ProgressComponent(count = test.percent, max = 100f)

                                // Progress and timestamp are always added for test progress, and
                                // the non-clickable flag follows only for a NONE status.
                                if (!isClickable)
                                    +IsNonClickableComponent
                            }
                }
            }

            +StatusComponent(status = statuses)
        }
    }

}
