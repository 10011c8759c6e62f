/*
 * Builds a runnable test from a learning-program material and records the result of a finished
 * attempt. getMaterial loads a material and merges its settings with the provider defaults.
 * getQuestions reads the material's sections and questions from the compound provider, selects and
 * orders them, and turns each stored question into a UI question model with its answer items.
 * endSession reads the answered models back into one result per question. updateStatus then scores
 * the whole attempt; the material is marked and persisted, and the statistic is stored offline,
 * sent when online and cached as the last attempt. startTime is taken when the interactor is
 * built, so the recorded duration runs from construction to endSession.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.certification.data.AccordanceQuestion
import com.elberex.certification.data.FillGapQuestion
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.SequenceQuestion
import com.elberex.certification.data.answers.AccordanceAnswer
import com.elberex.certification.data.answers.AccordanceValue
import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.SequenceAnswer
import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.toModel
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramTestUserResult
import com.elberex.learningprograms.data.db.tables.MaterialQuestionFile
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider
import com.elberex.learningprograms.services.repo.LastAttemptProgramMaterialTestStatisticProvider
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.learningprograms.services.repo.LearningProgramsDataRepository
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.screens.types.base.interactor.Interactor

/**
 * Most dependencies are resolved from the application assembly when the interactor is constructed;
 * the compound repository and the settings provider are created only on first access.
 */
class ProgramMaterialTestInteractor : Interactor() {
    private val compoundProvider = BaseApp.getApplication()
        .assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val stringProvider = BaseApp.getApplication()
        .assembly.getInstance(LearningProgramStringProvider::class.java)
    private val userStorage = BaseApp.getApplication()
        .assembly.getInstance(UserStorage::class.java)
    private val lastAttemptProvider = BaseApp.getApplication()
        .assembly.getInstance(LastAttemptProgramMaterialTestStatisticProvider::class.java)
    /**
     * Fixed once per instance and copied into every statistic endSession builds, so a second
     * attempt on the same instance reports the first attempt's start time.
     */
    private val startTime = SystemExt.currentTimeSeconds()

    /**
     * Read from the user storage on each access rather than cached.
     */
    val userId: Int get() = userStorage.user.id

    /**
     * Created on first use, which happens in endSession when online or in reloadProgram.
     */
    private val compoundRepository: LearningProgramCompoundRepository by lazy(
        ProgramMaterialTestInteractorSpecialInlinedGetRepositoryClosure(this)
    )

    private val networkStateProvider = BaseApp.getApplication()
         .assembly.getInstance(NetworkStateProvider::class.java)

    private val customSettingsProvider: ProgramMaterialTestSettingsProvider by lazy(
        ProgramMaterialTestInteractorSpecialInlinedLazyInjectClosure
    )

    /**
     * Only the first material returned for the id is used; when none matches, the result is null
     * and the safe calls below skip the settings merge.
     */
    fun getMaterial(materialId: Int): LearningProgramMaterial? {
        val result = compoundProvider.getMaterialByIds(materialId)
            .firstOrNull()
        val defaultSettings = customSettingsProvider.settings
        // The defaults are merged with the material's own settings, which may be null, and the
        // merged object replaces them on the returned material.
        result?.customSettings = defaultSettings.merge(result?.customSettings)
        return result
    }


    /**
     * Sections and questions are each sorted, then questions are grouped by sectionId and emitted
     * section by section, so a question whose sectionId matches no section of this material is
     * left out of the test.
     */
    fun getQuestions(material: LearningProgramMaterial): List<Question<Item>> {
        val sections = compoundProvider
            .getQuestionSections(material.id)
            .sortedWith(ProgramMaterialTestInteractorGetQuestionsInlinedSortedByClosure())
        val questionsBySection =
            compoundProvider
                .getQuestions(material.id)
                .sortedWith(ProgramMaterialTestInteractorGetQuestionsInlinedSortedByClosure2())
                .groupBy { it.sectionId }
        val questions =
            sections
                .flatMap { section ->
                    val sectionQuestions = questionsBySection[section.id] ?: emptyList()
                    // a pool section contributes only a random subset of its questions
                    val questionFromSection = if (section.isPool && sectionQuestions.isNotEmpty()) {
                        // A pool section takes at most questionCount questions, picked after a
                        // shuffle. A non-pool section, or one with no questions, keeps all of its
                        // questions in sorted order.
                        sectionQuestions
                            .shuffled()
                            .subList(0, section.questionCount.coerceAtMost(sectionQuestions.size))
                    } else {
                        sectionQuestions
                    }

                    questionFromSection
                }
                .run {
                    // Material-level shuffling runs after pool selection and mixes questions
                    // across sections; for example, a plain section of 3 and a pool section that
                    // takes 2 of 5 always give 5 questions, in random order here.
                    if (material.isRandomQuestions) {
                        this.shuffled()
                    } else {
                        this
                    }
                }

        // Each question gets header items (image preview, comment field) and answer items; only
        // the answer list may be shuffled, so header items stay on top when both lists are joined.
        return questions.map { q ->
            var correctCount = 0
            val headerItems = mutableListOf<Item>()
            val shuffledItems = mutableListOf<Item>()

            // A preview is added only when the image reports a size; an image without one adds no
            // header item.
            q.image?.let { imageUrl ->
                if (imageUrl.hasAnySize()) {
                    headerItems.add(ImagePreview(imageUrl))
                }
            }

            // An open question gets a single comment field and none of its options; q.id!! throws
            // if the stored question has no id.
            if (q.isOpenQuestion) {
                headerItems.add(
                    CommentAnswer(
                        q.id!!,
                        q.name,
                        stringProvider.getCommentAnswerHint(),
                        true,
                        isFileAvailable = q.fileUploadAllowed,
                        isFileRequired = q.fileUploadRequired
                    )
                )
            } else {
                // The index is the option's position in q.options, counting options later dropped,
                // so a SequenceAnswer's correctOrder is its stored position. correctCount counts
                // every correct option, including accordance options, which map to null and are
                // dropped.
                q.options
                    .mapIndexedNotNull { index, it ->

                        if (it.isCorrect()) {
                            correctCount++
                        }
                        val answer: Answer? = when (it.type) {
                            "select_image" ->
                                ImageAnswer(
                                    id = it.id,
                                    image = it.imageAnswer,
                                    isCorrectAnswer = it.isCorrect()
                                )

                            "select_sequence" ->
                                SequenceAnswer(
                                    id = it.id,
                                    answer = it.mcqAnswer,
                                    image = it.imageAnswer,
                                    correctOrder = index
                                )

                            "select_accordance" ->
                                null
                            else ->
                                McqAnswer(
                                    id = it.id,
                                    answer = it.mcqAnswer,
                                    isCorrectAnswer = it.isCorrect()
                                )
                        }
                        answer
                    }
                    .let {
                        shuffledItems.addAll(it)
                    }
            }

            // Shuffling comes after correctOrder is assigned, so a sequence is shown out of order
            // while each item still holds its correct position.
            if (q.isRandomAnswers) {
                shuffledItems.shuffle()
            }

            // The question type selects the model: sequence and the default choice types use the
            // prepared item lists, while accordance and both fill-gap types are rebuilt directly
            // from q.options.
            when (q.questionType) {
                "select_sequence" -> {
                    SequenceQuestion(
                        id = q.id,
                        title = q.name,
                        description = stringProvider.getSequenceAnswersText(),
                        answers = headerItems + shuffledItems
                    )
                }
                "select_accordance" -> {
                    // The left column holds options that have a valueId, each paired with its
                    // accordanceId as the correct value, or 0 when missing. The right column holds
                    // options that have an accordanceId and is always shuffled, so for pairs
                    // (v1,a1),(v2,a2) the values may appear as a2, a1.
                    AccordanceQuestion(
                        id = q.id,
                        title = q.name,
                        image = q.image?.toModel(),
                        description = stringProvider.getAccordanceAnswersText(),
                        options = q.options.mapNotNull { innerIt ->
                            innerIt.valueId?.let { valueId ->
                                AccordanceAnswer(
                                    id = valueId.toInt(),
                                    correctValueId = innerIt.accordanceId ?: 0,
                                    question = innerIt.valueText,
                                    image = innerIt.valueImage?.toModel()
                                )
                            }
                        },
                        accordance = q.options
                            .mapNotNull { innerIt ->
                                innerIt.accordanceId?.let { accordanceId ->
                                    AccordanceValue(
                                        id = accordanceId.toInt(),
                                        title = innerIt.accordanceText,
                                        image = innerIt.accordanceImage?.toModel()
                                    )
                                }
                            }
                            .shuffled(),
                        recommendation = q.recommendation,
                        score = null
                    )
                }
                "select_from_list" -> {
                    // Each option becomes one gap with a choice list and nothing selected; a
                    // missing blankId becomes an empty string, and gap order is shuffled only when
                    // the question asks for random answers.
                    FillGapQuestion(
                        q.id!!,
                        q.name,
                        q.image?.toModel(),
                        emptyList(),
                        q.options.map {
                            FillGapQuestion.Gap(
                                blankId = it.blankId ?: "",
                                answer = FillGapQuestion.Gap.Input.Choose(
                                    variant = it.variants.map { innerIt ->
                                        FillGapQuestion.Gap.Input.Choose.Variant(
                                            id = innerIt.id,
                                            text = innerIt.answer,
                                            isCorrect = innerIt.correct
                                        )
                                    },
                                    selectedId = null
                                )
                            )
                        }.run {
                            when (q.isRandomAnswers) {
                                true -> this.shuffled()
                                else -> this
                            }
                        },
                        q.recommendation,
                        null
                    )
                }
                "input_gap" -> {
                    // Same as the list variant, but each gap starts with empty typed text, and
                    // matching uses the question's ignoreCase flag.
                    FillGapQuestion(
                        q.id!!,
                        q.name,
                        q.image?.toModel(),
                        emptyList(),
                        q.options.map {
                            FillGapQuestion.Gap(
                                blankId = it.blankId ?: "",
                                answer = FillGapQuestion.Gap.Input.Text(
                                    value = "",
                                    variant = it.variants.map { innerIt ->
                                        FillGapQuestion.Gap.Input.Text.Variant(
                                            id = innerIt.id,
                                            text = innerIt.answer,
                                        )
                                    },
                                    ignoreCase = q.ignoreCase
                                )
                            )
                        }.run {
                            when (q.isRandomAnswers) {
                                true -> this.shuffled()
                                else -> this
                            }
                        },
                        q.recommendation,
                        null
                    )
                }
                else -> {
                    // isMultiple and the hint text depend on correctCount, so a question with 2
                    // correct options out of 4 shows the multiple-answers hint. Types other than
                    // open, mcq and select_image get no description.
                    McqQuestion(
                        id = q.id,
                        title = q.name,
                        items = headerItems + shuffledItems,
                        description = when (q.questionType) {
                            "open" ->    stringProvider.getOpenQuestionText()
                            "mcq" ->     if (correctCount > 1) stringProvider.getMultipleAnswersText() else stringProvider.getOneAnswerText()
                            "select_image" -> if (correctCount > 1) stringProvider.getMultipleAnswersText() else stringProvider.getOneAnswerText()
                            else -> null
                        },
                        isMultiple = correctCount > 1
                    )
                }
            }

        }
    }

    /**
     * Builds the attempt statistic from the answered question models, scores it, persists it and
     * returns it, even when storing or sending fails.
     */
    suspend fun endSession(
        attempt: Int,
        material: LearningProgramMaterial,
        items: List<Question<*>>
    ): LearningProgramMaterialStatistic {
        val statistic = LearningProgramMaterialStatistic().apply {
            this.id = material.id
            this.type = material.type
            this.attempt = attempt
            this.startTime = this@ProgramMaterialTestInteractor.startTime
            this.endTime = SystemExt.currentTimeSeconds()
            // Each question model yields exactly one result, in the order of items.
            this.results = items.mapTo(ArrayList()) { q ->
                val userAnswers = mutableListOf<Int>()
                val userAccordances = mutableMapOf<Int, Int>()
                val userFillGapAnswers = mutableMapOf<String, LearningProgramTestUserResult.FillGapAnswer>()

                var isAnswered = false
                // A question counts as open when any of its items, header included, is a comment
                // field.
                val isCommentAnswer = q.items.any { it is CommentAnswer }
                var commentAnswer: String? = null
                val commentAnswerFiles = mutableListOf<MaterialQuestionFile>()

                // Sequence items are re-sorted with the comparator before their ids are read, so
                // userAnswers records the ids in that order; fill-gap questions are read through
                // their gaps instead of their items.
                val answerableQuestions = when (q) {
                    is SequenceQuestion -> q.items.sortedWith(ProgramMaterialTestInteractorEndSessionLambdaLambdaInlinedSortedByClosure25x24x1())
                    is AccordanceQuestion -> q.items
                    is FillGapQuestion -> q.gaps
                    else -> q.items
                }
                answerableQuestions.forEach { item ->
                    if (item is CommentAnswer) {
                        // Any comment field sets the text to empty first, so an unanswered open
                        // question sends an empty string rather than null.
                        commentAnswer = ""
                    }
                    // Only items that report being answered add ids, and any one of them marks the
                    // whole question as answered.
                    if (item is Answer && item.isAnswered()) {
                        isAnswered = true
                        when (item) {
                            is McqAnswer -> userAnswers.add(item.id)
                            is ImageAnswer -> userAnswers.add(item.id)
                            is SequenceAnswer -> userAnswers.add(item.id)
                            is CommentAnswer -> {
                                commentAnswer = item.userAnswerTrimmed
                                // Attached files without a token are skipped and not reported.
                                item.files.map {
                                    it.token?.let { token ->
                                        commentAnswerFiles.add(
                                            MaterialQuestionFile(
                                                id = it.id,
                                                value = token,
                                                fileSize = it.size
                                            )
                                        )
                                    }
                                }
                            }
                            is AccordanceAnswer -> userAccordances[item.id] = item.userAnswerId ?:0
                            is FillGapQuestion.Gap -> {
                                // For a gap, answered-ness comes from the whole question, so an
                                // unanswered question adds nothing for any gap, and a gap with an
                                // empty blankId is skipped.
                                isAnswered =  q.isAnswered()
                                if(!q.isAnswered()) { return@forEach }
                                val blankId = item.blankId.takeIf { it.isNotEmpty() } ?: return@forEach

                                // A choice gap records only the selected variant id; a text gap
                                // records the typed value plus the id of the variant it matched,
                                // if any.
                                when(val answer = item.answer) {
                                    is FillGapQuestion.Gap.Input.Choose -> userFillGapAnswers.put(blankId, LearningProgramTestUserResult.FillGapAnswer(
                                        id = answer.selectedId,
                                        input = null
                                    ))
                                    is FillGapQuestion.Gap.Input.Text ->
                                        userFillGapAnswers.put(blankId, LearningProgramTestUserResult.FillGapAnswer(
                                            id = answer.selectedVariant?.id,
                                            input = answer.value
                                        ))
                                }
                            }
                        }
                    }
                }

                // Per-question status: an answered open question waits for checking; a wrong
                // answer is in_progress while attempts remain and failure on the last one. For
                // example, with attemptsCount 3, a wrong answer on attempt 2 gives in_progress and
                // on attempt 3 gives failure; an attempt above the count gives none.
                val status = when {
                    isCommentAnswer && isAnswered -> "checking"
                    isAnswered -> {
                        when {
                            q.isCorrect() -> "completed"
                            !q.isCorrect() && attempt < material.attemptsCount -> "in_progress"
                            !q.isCorrect() && attempt == material.attemptsCount -> "failure"
                            else -> "none"
                        }
                    }
                    else -> "none"
                }

                // Points are not set here; updateStatus fills in scores for results it judges
                // correct.
                LearningProgramTestUserResult(
                    q.id,
                    userAnswers,
                    userAccordances,
                    userFillGapAnswers,
                    commentAnswerFiles,
                    commentAnswer,
                    status,
                    "",
                    0
                )
            }
        }


        // Scoring must run before the statistic is stored so that points, percent and status are
        // saved and sent.
        updateStatus(material, statistic)

        updateWasAttemptImprove(material)

        // The statistic is saved locally first and sent only when online; an error in either step
        // is printed and swallowed, so caching and the return below still happen.
        try {
            compoundProvider.addMaterialStatistic(
                ProgramMaterialOfflineStatistic(statistic)
            )
            if (isOnline()) {
                compoundRepository.sendStatistics()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // The same statistic object that is returned is kept as the last attempt.
        lastAttemptProvider.cacheLastAttempt = statistic

        return statistic
    }


    /**
     * Requests the program's data by id, and all four stages of the request report to the given
     * listener.
     */
    fun reloadProgram(programId: Int, listener: EmitListener<Unit>){
        compoundRepository.getData((EmitBuilder<LearningProgramsDatabase>())
            .onStart(ProgramMaterialTestInteractorReloadProgramClosure(listener))
            .onSuccess(ProgramMaterialTestInteractorReloadProgramClosure2(listener))
            .onError(ProgramMaterialTestInteractorReloadProgramClosure3(listener))
            .onCompleted(ProgramMaterialTestInteractorReloadProgramClosure4(listener))
            .build()
            ,arrayOf(LearningProgramsDataRepository.ID(programId)))
    }

    /**
     * Computes points, percent and the overall status from the stored questions matching the
     * result ids and writes them onto the statistic.
     */
    private fun updateStatus(
        material: LearningProgramMaterial,
        statistic: LearningProgramMaterialStatistic
    ) {
        val questionIds = statistic.results.map { it.id }
        val questionList = compoundProvider.getQuestions(questionIds)
        val questions = questionList.associate { it.id to it }

        var totalPoints = 0
        var scores = 0
        var correctCount = 0

        var hasCustomQuestion = false

        for (result in statistic.results) {
            // If any result's question is not found, the method returns at once and leaves points,
            // percent and status unchanged.
            val question = questions[result.id] ?: return
            hasCustomQuestion = hasCustomQuestion || question.isOpenQuestion
            totalPoints += question.score
            val answers = question.options
                .mapNotNull { if (it.isCorrect()) it.id else null }

            var isCorrect = false
            // For sequence, accordance and both fill-gap types, correctness is the per-question
            // status set in endSession; other types compare ids.
            if (question.questionType == "select_sequence") {
                isCorrect = result.status == "completed"
            } else if (question.questionType == "select_accordance") {
                isCorrect = result.status == "completed"
            }
            else if (question.questionType == "select_from_list") {
                isCorrect = result.status == "completed"
            }
            else if (question.questionType == "input_gap") {
                isCorrect = result.status == "completed"
            } else {
                // The user's ids must contain every correct id and be the same count, and open
                // questions never count here. For example, correct ids {3,5} with answers [5,3]
                // pass, but [3,5,7] fail.
                isCorrect = answers.all { result.userAnswers.contains(it) } &&
                        answers.size == result.userAnswers.size && !question.isOpenQuestion
            }

            // A correct question earns its full score, and nothing is awarded for partial answers.
            if (isCorrect) {
                result.scores = question.score
                scores += result.scores
                correctCount++
            }
        }

        // fixed rating gives the full points only when every question is correct
        if (material.ratingType == "fix") {
            // With fixed rating, the total is maxPoints only when every loaded question is
            // correct, otherwise 0, replacing the per-question sum.
            scores = when (correctCount == questionList.size) {
                true -> material.maxPoints
                else -> 0
            }
        }

        // Integer percent of correct questions, truncated; for example, 2 of 3 gives 66. With no
        // loaded questions the division is 0/0, which is NaN and converts to 0.
        statistic.percent = (correctCount.toFloat() / questionList.size * 100).toInt()


        // Order matters: an attempt with an open question in which every result is answered goes
        // to checking before the pass threshold is looked at; otherwise a percent at or above the
        // barrier passes, and a lower one is in_progress while attempts remain, then failure.
        var status = when{
            hasCustomQuestion && statistic.results.none { !it.isQuestionAnswered() }
            -> "checking"
            statistic.percent >= material.getTestBarrier() -> "completed"
            statistic.attempt < material.attemptsCount -> "in_progress"
            statistic.percent < material.getTestBarrier() -> "failure"
            else -> "none"
        }

        statistic.points = scores
        statistic.status = status
    }

    fun getCurrentAttempt(id: Int) =
        compoundProvider.getCurrentAttempt(id)

    fun isOnline(): Boolean =
        networkStateProvider.isConnected

    /**
     * Sets the flag on the given material and writes it back through the provider.
     */
    private fun updateWasAttemptImprove(material: LearningProgramMaterial) {
        material.wasAttemptImprove = true
        compoundProvider.updateMaterials(listOf(material))
    }
}
