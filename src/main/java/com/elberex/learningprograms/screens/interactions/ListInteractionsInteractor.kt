/*
 * Turns one material's stored interactions and the user's progress on them into display components
 * for the interactions list. getInteractions loads the material, sorts its interactions by
 * timestamp and builds one numbered row per interaction. Each row is either locked, with an
 * explanatory description, or clickable, with optional points and a success or failure status.
 * isRequiredMaterial supplies the program-level check of the lock rule. The rows are wrapped in a
 * single parent item that carries the material id, a count title and the list.
 */
package com.elberex.learningprograms.screens.interactions

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.InteractionIconProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.screens.types.base.interactor.Interactor

class ListInteractionsInteractor : Interactor() {
    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)
    private val interactionIconProvider = BaseApp.getApplication().assembly.getInstance(InteractionIconProvider::class.java)
    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    suspend fun getInteractions(materialId: Int, programId: Int): List<ComponentData> {
        // An unknown material id yields an empty list, not a parent item with no rows.
        val material = compoundProvider.getMaterialByIds(materialId).firstOrNull() ?: return emptyList()
        val interactions = material.interactions
        // Missing statistics become an empty list, so each lookup below simply finds no entry.
        val statistic = material.statistic?.interactions ?: emptyList()
        val interactionData = interactions?.sortedBy {
            it.timestamp
        }?.mapIndexed { index, interaction ->
            ComponentData().apply {
                val interactionStatistic = statistic.firstOrNull { it.id == interaction.id }
                // Numbering follows the sorted order: timestamps 30 for A and 10 for B produce "1.
                // B" and "2. A".
                val title = String.format("%d. %s", index + 1, interaction.name)
                plusAssign(TitleComponent(title))
                plusAssign(TypeStringComponent(interaction.type))
                plusAssign(ImageErrorComponent(interactionIconProvider.getIconLight(interaction.type)))
                // An interaction beyond the watched part of a required video stays locked
                if (interaction.timestamp > (material.statistic?.duration
                        ?: 0L) && !userStorage.user.isAllowSkipMaterials() && isRequiredMaterial(programId, materialId)) {
                    plusAssign(IsLockComponent)
                    plusAssign(DescriptionComponent(stringProvider.getLockedDescription()))
                } else {
                    if (interactionStatistic != null) {
                        // Maximum points for the interaction type; the fix rating type and
                        // unrecognised types give 0, which leaves out the points description.
                        val rate = when {
                            material.ratingType == "fix" -> 0
                            interaction.type == "mcq" || interaction.type == "select_image" -> material.pointsForMcq
                            interaction.type == "dnd" -> material.pointsForDnd
                            interaction.type == "select_sequence" -> material.pointsForSequence
                            else -> 0
                        }
                        if (rate > 0) {
                            val pointsFromPointsWithDividerText = stringProvider.getPointsFromPointsWithDividerText(interactionStatistic.points, rate)
                            plusAssign(DescriptionComponent(pointsFromPointsWithDividerText))
                        }

                        // Only these two statuses add a marker; any other status leaves the row
                        // without one.
                        if (listOf("failure", "completed").contains(interactionStatistic.status)) {
                            plusAssign(StatusComponent(if (interactionStatistic.status == "completed") StatusMaterial.SUCCESS else StatusMaterial.FAILURE))
                        }
                    }
                    // Only unlocked rows are clickable, while the IdComponent below is added in
                    // both branches.
                    plusAssign(ClickableComponent())
                }
                plusAssign(IdComponent(interaction.id))
            }
        } ?: emptyList()

        val dataMaterial = ComponentData()
        dataMaterial.plusAssign(IdComponent(materialId))

        // The count covers all interactions, locked ones included, and is 0 when the list is null.
        val title = stringProvider.getCountMaterials(interactions?.size ?: 0)
        dataMaterial.plusAssign(TitleComponent(title))
        dataMaterial.plusAssign(ListComponent(interactionData))

        return listOf(dataMaterial)
    }

    fun isRequiredMaterial(programId: Int, materialId: Int): Boolean {
        val program = compoundProvider.getLearningProgramsByIds(programId).firstOrNull() ?: return false
        // Uses the first section that lists the material; a missing program, section or entry all
        // give false.
        return program.sections?.firstOrNull { section ->
            section.materialLight?.any { it.id == materialId } == true
        }?.run {
            materialLight?.firstOrNull { it.id == materialId }?.isRequired ?: false
        } ?: false
    }

}
