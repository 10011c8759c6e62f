/*
 * Converts server DTOs for team members, their materials and their question answers into display
 * beans and ComponentData lists. The employee, material and question-to-map paths first run a
 * reflective validator and drop DTOs that fail it, then fill missing fields with defaults. Answers
 * become InterviewMcqQuestion item lists, a status-grouped map or one ComponentData per question.
 * Material mappers turn DTO type and progress strings into a display type and a StatusMaterial,
 * and pass them with this converter to the MyTeamConverter...Closure objects that fill the
 * ComponentData. splitByStatus then groups such items into one section per status.
 */
package com.elberex.myteam.services

import com.elberex.attestation.data.InterviewMcqQuestion
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.core.toImage
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DeadlineTimeComponent
import com.elberex.core.data.ImageOptionsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusWithTextComponent
import com.elberex.core.data.StringOptionsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.services.synchronization.synchronizer.validation.ReflectiveClassChecker
import com.elberex.core.services.synchronization.synchronizer.validation.Validator
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.StringUtils
import com.elberex.myteam.data.beans.AnswerStatus
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.data.beans.EmployeesProgress
import com.elberex.myteam.data.beans.Question
import com.elberex.myteam.services.dtos.answers.AnswersResponse
import com.elberex.myteam.services.dtos.answers.ImageOption
import com.elberex.myteam.services.dtos.answers.QuestionDto
import com.elberex.myteam.services.dtos.answers.StringOption
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsMaterialDto
import com.elberex.myteam.services.dtos.employees.EmployeesEmployeeDto
import com.elberex.myteam.services.dtos.employees.EmployeesResponse
import com.elberex.myteam.services.dtos.material_details.MaterialDetailsEmployeeDto
import com.elberex.myteam.services.dtos.material_details.MaterialDto
import com.elberex.myteam.services.dtos.material_details.UserDto
import com.elberex.myteam.services.dtos.materials.MaterialsMaterialDto
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedList
import javax.inject.Inject

class MyTeamConverter @Inject constructor(internal val timeHandler: ElberexTimeHandler) {
    /**
     * Declared lazy, but the defaultStatusStringProvider initializer below reads it, so it is
     * resolved as soon as the converter is constructed.
     */
    internal val stringProvider: MyTeamStringProvider by lazy(MyTeamConverterSpecialInlinedLazyInjectClosure)
    internal val deadlineProvider: DeadlineProvider by lazy(MyTeamConverterSpecialInlinedLazyInjectClosure2)
    internal val myTeamDeadlineDictionary: MyTeamProgramDetailsDictionary by lazy(MyTeamConverterSpecialInlinedLazyInjectClosure3)
    internal val contentIconProvider: ContentIconProvider  by lazy(MyTeamConverterSpecialInlinedLazyInjectClosure4)
    internal val userIconProvider: UserIconProvider  by lazy(MyTeamConverterSpecialInlinedLazyInjectClosure5)
    /**
     * Created eagerly; the deadline methods below build their own ListLPColorSelector on each call
     * instead of using this one.
     */
    internal val statusColorSelector = ListLPColorSelector()
    internal val timeFormatter: TimeFormatter by lazy(MyTeamConverterSpecialInlinedLazyInjectClosure6)

    companion object {
        // These strings are matched against DTO type and progress status fields, and some of them
        // are also returned unchanged as display types.
        const val TYPE_INTERVIEW = "interviews"
        const val TYPE_LEARNING_PROGRAM = "learning_programs"
        const val TYPE_EVENT = "events"
        const val TYPE_USER = "users"
        const val TYPE_TEST = "tests"

        const val NOT_STARTED = "not_started"
        const val COMPLETED = "completed"
        const val SUCCESS = "success"
        const val FAIL = "fail"
    }

    /**
     * Status values that convert sorts questions by; a question with any other status is dropped
     * there.
     */
    private val correct = "correct"
    private val notCorrect = "not_correct"
    private val noAnswer = "no_answer"

    /**
     * Only convert uses this validator; convertQuestions and mapQuestionsToComponentData map
     * questions without checking them.
     */
    private val answerValidator = Validator<QuestionDto>().apply {
        addChecker(ReflectiveClassChecker(QuestionDto::class.java))
    }

    /**
     * Default provider for splitByStatus; building it here is what forces stringProvider to load
     * during construction.
     */
    private val defaultStatusStringProvider = MyTeamMaterialsStatusStringProvider(stringProvider)
    private val materialsListDtoValidator = Validator<MaterialsMaterialDto>().apply {
        addChecker(
            ReflectiveClassChecker(MaterialsMaterialDto::class.java)
        )
    }
    private val materialDetailsEmployeeDtoValidator = Validator<MaterialDetailsEmployeeDto>().apply {
        addChecker(
            ReflectiveClassChecker(MaterialDetailsEmployeeDto::class.java)
        )
    }
    private val employeesListDtoValidator = Validator<EmployeesEmployeeDto>().apply {
        addChecker(
            ReflectiveClassChecker(EmployeesEmployeeDto::class.java)
        )
    }
    private val employeeDetailsMaterialDtoValidator = Validator<EmployeeDetailsMaterialDto>().apply {
        addChecker(
            ReflectiveClassChecker(EmployeeDetailsMaterialDto::class.java)
        )
    }
    /**
     * mapNotNull drops employees that fail validation and keeps the valid ones in response order.
     */
    fun mapToListEmployeeListBean(employeesResponse: EmployeesResponse): List<EmployeeListBean> = employeesResponse.success.mapNotNull {
        if (employeesListDtoValidator.checkValid(it).isValid)
            mapToEmployeeListBean(it)
        else
            null
    }
    /**
     * Missing values default to 0, an empty string or an empty Image. lastActive goes through
     * formatDate, so a value of 0 or less yields an empty string rather than a formatted date.
     */
    fun mapToEmployeeListBean(employeeDto: EmployeesEmployeeDto): EmployeeListBean =
        EmployeeListBean(
            employeeDto.id ?: 0,
            employeeDto.name ?: "",
            employeeDto.image?.toImage() ?: Image(),
            employeeDto.order ?: 0,
            employeeDto.progress?.map { EmployeesProgress(it) } ?: emptyList(),
            (employeeDto.lastActive?.toInt()?.formatDate() ?: ""),
            employeeDto.employeesCount ?: 0,
            employeeDto.isChief ?: 0
        )

     /**
      * success is asserted non-null and throws if it is absent. Each question's item list is built
      * in a fixed order: an optional image preview, then one ImageAnswer or McqAnswer per answer,
      * then an optional comment.
      */
     fun convertQuestions(response: AnswersResponse) = response.success!!.map { question ->
        val list = LinkedList<Item>()
        // Set as soon as one answer exists; the comment item receives its negation, so that flag
        // is true only for questions with no answer options.
        var hasAnswers = false
        if (question.hasImage())
            list.add(ImagePreview(question.image))
        val answers = question.answers
            ?: emptyList<com.elberex.myteam.services.dtos.answers.AnswerDto>()
        answers.forEach {
            hasAnswers = true
            // Null when the answer is not a StringOption, so any answer that is neither an image
            // nor a string gets an McqAnswer with null text.
            val options = it.answer as? StringOption
            if (it.answer is ImageOption)
                ImageAnswer(
                        it.id,
                        (it.answer as ImageOption).image,
                        it.isUserAnswer
                ).apply {
                    // The selected state mirrors isUserAnswer, in addition to the same value
                    // passed to the constructor.
                    isSelected = it.isUserAnswer
                    list.add(this)
                }
            else
                McqAnswer(it.id, options?.answer, it.isUserAnswer).apply {
                    isSelected = it.isUserAnswer
                    list.add(this)
                }
        }
        val usersComment = question.comment
        // Only a non-empty comment adds an item, and it is always appended after all answers with
        // the fixed id -1.
        if (usersComment != null && usersComment.isNotEmpty()) {
            list.add(
                CommentAnswer(
                    -1,
                    stringProvider.getCommentTitle(),
                    stringProvider.getCommentHint(),
                    !hasAnswers,
                    question.comment,
                    null,
                    true
                )
            )
        }
        // A question counts as open only when it has a non-empty comment and no answers. For
        // example, comment "ok" with answers [] is open, but the same comment with one answer is
        // not.
        val isOpen = question.comment != null && question.comment.isNotEmpty()
                && if (question.answers.isNullOrEmpty()) true else false
        // Requires type "mcq" and at least one answer. In the label choice below, open wins over
        // mcq, and anything else gets the one-answer text, such as an "mcq" question with no
        // answers and no comment.
        val isMcq = question.type == "mcq" && question.answers?.isNotEmpty() == true
        InterviewMcqQuestion(
            question.id,
            question.question,
                list,
            when {
                isOpen -> stringProvider.getOpenQuestionText()
                isMcq -> stringProvider.getMultipleAnswersText()
                else -> stringProvider.getOneAnswerText()
            },
                isMcq,
                isOpen
        )
    }
    /**
     * All three status keys are always present, even with empty lists, and the LinkedHashMap keeps
     * them in the order NO_ANSWER, NOT_CORRECT, CORRECT for any caller that iterates the map.
     */
    fun convert(response: AnswersResponse): Map<AnswerStatus, List<Question>> {
        val result = LinkedHashMap<AnswerStatus, List<Question>>()

        val noAnswers: MutableList<Question> = LinkedList()
        val notCorrectAnswers: MutableList<Question> = LinkedList()
        val correctAnswers: MutableList<Question> = LinkedList()

        for (questionDto in response.success) {
            // Invalid questions are skipped entirely, and valid ones whose status matches none of
            // the three constants fall through the when without being added.
            if (answerValidator.checkValid(questionDto).isValid) {
                when (questionDto.status) {
                    noAnswer -> noAnswers.add(answerToQuestion(questionDto))
                    correct -> correctAnswers.add(answerToQuestion(questionDto))
                    notCorrect -> notCorrectAnswers.add(answerToQuestion(questionDto))
                }
            }
        }

        result[AnswerStatus.NO_ANSWER] = noAnswers
        result[AnswerStatus.NOT_CORRECT] = notCorrectAnswers
        result[AnswerStatus.CORRECT] = correctAnswers

        return result
    }

    /**
     * Keeps only the id and the question text; answers and comments are not carried over.
     */
    private fun answerToQuestion(dto: QuestionDto): Question = Question(dto.id, dto.question)
    /**
     * Values of 0 or less return null so that callers can fall back to their own default.
     */
    private fun Int.formatDate(): String? = if (this > 0) timeHandler.getFormattedDate(this) else null

    /**
     * Produces one ComponentData per question, each starting with a progress component. For three
     * questions, the second gets ProgressComponent(2, 3).
     */
    fun mapQuestionsToComponentData(questions: List<QuestionDto>): List<ComponentData> {
        val result = ArrayList<ComponentData>(questions.size + 1)
        for (i in questions.indices) {
            val questionDto = questions[i]
            val componentData = ComponentData().apply {
                plusAssign(ProgressComponent(i + 1, questions.size))
                if (!questionDto.question.isNullOrEmpty())
                    plusAssign(TitleComponent(questionDto.question))
                // A null comment becomes "", which the emptiness check then skips.
                val comment = questionDto.comment ?: ""
                if (StringUtils.isEmpty(comment).not())
                    plusAssign(CommentComponent(comment))

                // Both lists stay null until a selected answer of that kind appears, so a
                // component is added only for option kinds the user actually chose.
                var imageAnswers: MutableList<com.elberex.core.data.common.QuestionImage>? = null
                var stringOptions: MutableList<String>? = null

                // Only the user's own answers are collected; unselected options never appear in
                // the result.
                questionDto.answers?.forEach { answerDto ->
                    if (answerDto.isUserAnswer) {
                        when (val optionAnswer = answerDto.answer) {
                            is StringOption -> {
                                if (stringOptions == null) stringOptions = ArrayList()
                                stringOptions?.add(optionAnswer.answer)
                            }
                            is ImageOption -> {
                                if (imageAnswers == null) imageAnswers = ArrayList()
                                imageAnswers?.add(optionAnswer.image)
                            }
                            null -> Unit
                        }
                    }
                }

                when {
                    // If a question has both string and image selections, only the string options
                    // component is added, because the when stops at the first match.
                    stringOptions != null -> plusAssign(StringOptionsComponent(stringOptions!!))
                    imageAnswers != null -> plusAssign(ImageOptionsComponent(imageAnswers!!))
                }
            }

            result.add(componentData)
        }
        return result
    }

    /**
     * Returns null when the type is null or unrecognized; the return inside the first let exits
     * the whole function. For example, "users" becomes "team" and "learning_track" becomes
     * "trajectory".
     */
    fun mapUserMaterial(material: EmployeeDetailsMaterialDto): ComponentData? {
        return material.type
            ?.let {
                // Maps the dto type to the material type; unknown types are skipped
                when (it) {
                    TYPE_INTERVIEW -> TYPE_INTERVIEW
                    TYPE_USER -> "team"
                    "learning_program" -> TYPE_LEARNING_PROGRAM
                    TYPE_EVENT -> TYPE_EVENT
                    TYPE_TEST -> TYPE_TEST
                    "learning_track" -> "trajectory"
                    else -> return null
                }
            }
            ?.let { newType ->
                val status = when (material.progress?.status) {
                    FAIL -> StatusMaterial.FAILURE
                    COMPLETED, SUCCESS -> StatusMaterial.SUCCESS
                    else -> StatusMaterial.NONE
                }
                // A one-element mutable list of the same status is passed to the closure alongside
                // the status itself.
                val statusList = mutableListOf(status)
                ComponentData(MyTeamConverterMapUserMaterialClosure(material, newType, status, this, statusList))
            }
    }

    /**
     * deadline.time takes precedence when it is positive; otherwise deadlineForPassingAt is used
     * if positive, and null is returned if neither is. For example, time 0 and
     * deadlineForPassingAt 500 build the component from 500. Missing notification and end times
     * are passed as 0.
     */
    internal fun getDeadLineStatusComponent(material: EmployeeDetailsMaterialDto): StatusWithTextComponent? {
        if (material.deadline?.time?.takeIf { it > 0L } != null) {
            return deadlineProvider.getComponent(
                material.deadline!!.time,
                material.deadline!!.notificationTime ?: 0,
                material.progress?.endTime ?: 0,
                colorSelector = ListLPColorSelector()
            )
        }
        // The elvis return exits with null when the fallback deadline is null or not positive.
        material.deadlineForPassingAt?.takeIf { it > 0L } ?: return null
        return deadlineProvider.getComponent(
            material.deadlineForPassingAt!!,
            material.deadlineForPassingNoticeForTime ?: 0,
            material.progress?.endTime ?: 0,
            colorSelector = ListLPColorSelector()
        )
    }

    /**
     * Uses the same precedence as getDeadLineStatusComponent, but returns only the deadline time
     * without status or colour.
     */
    internal fun getDeadLineComponent(material: EmployeeDetailsMaterialDto): DeadlineTimeComponent? {
        if (material.deadline?.time?.takeIf { it > 0L } != null)
            return DeadlineTimeComponent(material.deadline!!.time)
        material.deadlineForPassingAt?.takeIf { it > 0L } ?: return null
        return DeadlineTimeComponent(material.deadlineForPassingAt)
    }

    /**
     * Counts only users whose status is exactly "completed"; "success" is not counted. For
     * statuses completed, success and null, the count passed to the closure is 1.
     */
    fun mapMaterial(material: MaterialDto, users: List<UserDto>): ComponentData {
        // An unrecognized type becomes "" via getMaterialType.
        val type = material.type.let(::getMaterialType)

        return users.count {
            val status = it.progress?.status
            status == COMPLETED
        }.let {
            ComponentData(MyTeamConverterMapMaterialClosure(material, this, type, it, users))
        }
    }

    /**
     * currentUserId defaults to -1 when the caller does not give one.
     */
    fun mapMaterialUser(
        material: MaterialDto,
        user: UserDto,
        currentUserId: Int = -1
    ): ComponentData =
        user.progress
            ?.status
            .let { statusName ->
                when (statusName) {
                    FAIL -> StatusMaterial.FAILURE
                    COMPLETED, SUCCESS -> StatusMaterial.SUCCESS
                    else -> StatusMaterial.NONE
                }
            }
            .let { status -> ComponentData(
                MyTeamConverterMapMaterialUserClosure(
                    user,
                    currentUserId,
                    this,
                    status,
                    material.type.let(::getMaterialType),
                    mutableListOf(status),
                    material
                )
            ) }

    /**
     * Items are grouped by the first StatusMaterial in their StatusComponent, and output sections
     * follow the order of statuses. Items whose key is null or not in statuses end up in no
     * section. With allowEmpty false, empty sections are dropped.
     */
    fun splitByStatus(
        source: List<ComponentData>,
        statuses: List<StatusMaterial> = listOf(StatusMaterial.NONE, StatusMaterial.FAILURE, StatusMaterial.SUCCESS),
        statusStringProvider: StatusStringProvider = defaultStatusStringProvider,
        allowEmpty: Boolean = true
    ): List<ComponentData> {
        // An empty source returns no sections, even when allowEmpty would otherwise produce empty
        // ones.
        if (source.isEmpty()) return emptyList()

        val divided = source
            .groupBy {
                (it.data[StatusComponent::class.java] as? StatusComponent)
                    ?.statusMaterials?.firstOrNull()
            }
            .toSortedMap(MyTeamConverterSplitByStatusInlinedCompareByClosure())

        return statuses.map { status ->
            divided[status].orEmpty().let {
                if (allowEmpty.not() && it.isEmpty()) null
                else ComponentData(MyTeamConverterSplitByStatusClosure1x1(status, statusStringProvider, it))
            }
        }.filterNotNull()
    }

    /**
     * Supplies the section title for a status, given the number of items in that section.
     */
    interface StatusStringProvider {
        fun getStatusName(status: StatusMaterial, itemCount: Int): String
    }

    /**
     * Unlike the type mapping in mapUserMaterial, this one maps "tasks" to "task", has no case for
     * "users", and returns "" rather than null for unknown types.
     */
    fun getMaterialType(dtoType: String): String = when (dtoType) {
        "interviews" -> TYPE_INTERVIEW
        "learning_program" -> TYPE_LEARNING_PROGRAM
        "events" -> TYPE_EVENT
        "tasks" -> "task"
        "tests" -> TYPE_TEST
        "learning_track" -> "trajectory"
        else -> ""
    }
}
