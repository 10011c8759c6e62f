/*
 * Builds the ComponentData that the question screen renders for one interaction of a material, and
 * records the outcome of an answer as offline statistics. getInteraction looks up the material by
 * id and picks the interaction. It then attaches the id, the title, the required flag, the points,
 * a type tag, a has-statistic flag and a single question item built from the interaction's
 * options. updateStatistic maps the correct flag to a status string and hands one
 * InteractionOfflineStatistic to the compound provider.
 */
package com.elberex.learningprograms.screens.interactions.mcq

import com.elberex.certification.data.DndQuestion
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.SequenceQuestion
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.SequenceAnswer
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.InteractionAnswerOption
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.screens.types.base.interactor.Interactor
import java.util.Collections

class ProgramMaterialInteractionMcqInteractor : Interactor() {

    /**
     * Both providers are resolved once per interactor instance from the application's assembly.
     */
    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)

    suspend fun getInteraction(materialId: Int, interactionId: Int): ComponentData {
        val componentData = ComponentData()
        // An unknown material or interaction gives an empty ComponentData, with no id, no type and
        // no question.
        val material = compoundProvider.getMaterialByIds(materialId).firstOrNull() ?: return componentData
        val interaction = material.interactions?.firstOrNull { it.id == interactionId } ?: return componentData
        // The id component holds the material id, not the interaction id; the interaction id
        // travels inside the question instead.
        componentData += IdComponent(materialId)
        val title = interaction.name
        componentData += TitleComponent(title)
        if (interaction.isRequired) componentData += IsNecessarilyComponent
        // Materials with rating type "fix" get no PointsComponent. Every other rating type takes
        // points from the material field that matches the interaction type, and "video" or unknown
        // types get none.
        when (material.ratingType) {
            "fix" -> {

            }
            else -> {
                when (interaction.type) {
                    "mcq", "select_image" -> componentData += PointsComponent(material.pointsForMcq)
                    "dnd" -> componentData += PointsComponent(material.pointsForDnd)
                    "select_sequence" -> componentData += PointsComponent(material.pointsForSequence)
                }
            }
        }
        // correctAnswerCount is counted only for "mcq" and "select_image", so it stays 0 for
        // sequence and dnd questions.
        val options = mutableListOf<Item>()
        var correctAnswerCount = 0
        when (interaction.type) {
            "mcq" -> {
                interaction.options.forEach {
                    options.add(McqAnswer(id = it.id, answer = it.mcqAnswer, isCorrectAnswer = it.isCorrect()))
                    if (it.isCorrect()) correctAnswerCount++
                }
                componentData += TypeStringComponent("mcq")
            }
            "select_image" -> {
                interaction.options.forEach {
                    options.add(ImageAnswer(id = it.id, image = it.imageAnswer, isCorrectAnswer = it.isCorrect()))
                    if (it.isCorrect()) correctAnswerCount++
                }
                componentData += TypeStringComponent("select_image")
            }
            "select_sequence" -> {
                // The stored option order is the correct order. For options A, B, C, the
                // correctOrder values are 0, 1, 2, and they stay that way after the shuffle below
                // changes the order shown.
                interaction.options.mapIndexed { index, answer ->
                    SequenceAnswer(
                            id = answer.id,
                            answer = answer.mcqAnswer,
                            image = answer.imageAnswer,
                            correctOrder = index
                    )
                }.also {
                    options.addAll(it.shuffled())
                }
                componentData += TypeStringComponent("select_sequence")
            }
            "dnd" -> {
                interaction.options.forEach {
                    // For dnd, the option's raw correct field is passed as the third argument and
                    // is not counted toward correctAnswerCount.
                    options.add(DndAnswer(it.id, it.mcqAnswer, it.correct))
                }
                componentData += TypeStringComponent("dnd")
            }
        }
        // The status of this interaction from the material's statistics is null when the material
        // has no statistics or no entry for this interaction.
        val complete = material.statistic?.interactions?.firstOrNull {
            it.id == interactionId
        }?.status

        // Only "completed" or "failure" counts as having a statistic; any other status, or null,
        // does not.
        if (complete in listOf("completed", "failure")) componentData += HasStatisticComponent
        // This reorders the option list in place, on top of the shuffle that sequence questions
        // already get.
        if (interaction.isRandomAnswers) Collections.shuffle(options)
        // More than one correct option switches to multi-answer mode and its description text; one
        // or zero correct options stays single-answer.
        val isMultiple = correctAnswerCount > 1
        // Types without a question builder give null. The null is still wrapped, so ItemComponent
        // then holds a one-element list containing null.
        val question = when (interaction.type) {
            "mcq", "select_image" -> {
                val description = if (isMultiple) {
                    stringProvider.getMultipleAnswersText()
                } else {
                    stringProvider.getOneAnswerText()
                }
                McqQuestion(
                        id = interaction.id,
                        title = title,
                        items = options,
                        description = description,
                        isMultiple = isMultiple
                )
            }
            "select_sequence" -> {
                SequenceQuestion(
                        id = interaction.id,
                        title = title,
                        description = stringProvider.getSequenceAnswersText(),
                        answers = options
                )
            }
            "dnd" -> {
                DndQuestion(
                        id = interaction.id,
                        title = title,
                        description = stringProvider.getDndDescriptionText(),
                        answers = options
                )
            }
            else -> null
        }
        componentData += ItemComponent(value = listOf(question))
        return componentData
    }

    /**
     * Score, type and answers are stored exactly as passed.
     */
    suspend fun updateStatistic(materialId: Int, interactionId: Int, correct: Boolean, points: Int, type: String, answers: List<InteractionAnswerOption>) {
        // These are the same two statuses that getInteraction treats as having a statistic, so a
        // recorded answer marks the interaction on its next load.
        val status = if (correct) "completed" else "failure"
        compoundProvider.addInteractionOfflineStatistic(
                InteractionOfflineStatistic(
                        materialId = materialId,
                        interactionId = interactionId,
                        score = points,
                        type = type,
                        status = status,
                        answers = answers
                )
        )
    }
}
