/*
 * Loads one video interaction of a learning-program material from the local database and records
 * its completion offline. getMaterial finds the material, picks the interaction by id and packs
 * its video, ids, titles and duration into a ComponentData, which the presenter reads by component
 * class. updateStatistic stores a completed-statistic row. The presenter calls both suspend
 * functions on the IO dispatcher.
 */
package com.elberex.learningprograms.screens.interactions.video

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoInteractor
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoInteraction

class ProgramMaterialInteractionVideoInteractor : ExoPlayerVideoInteractor() {

    private val compoundProvider: LearningProgramsCompoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)


    suspend fun getMaterial(materialId: Int, interactionId: Int): ComponentData {
        val componentData = ComponentData()

        // ищем материал в бд
        val material = compoundProvider.getMaterialByIds(materialId).firstOrNull()
        // If the material or its interaction is missing, the returned ComponentData is empty, and
        // the presenter skips each step that needs a component.
        material?.let { material ->
            val interaction: ProgramMaterialVideoInteraction? = material.interactions?.firstOrNull { it.id == interactionId }
            interaction?.let { video ->
                componentData += VideoComponent(video.video)
                // This holds the material id, not the interaction id.
                componentData += IdComponent(materialId)
                componentData += TitleComponent(video.name)
                componentData += CategoryTitleComponent(material.name)
                // Progress starts at 0 with the interaction duration as max. The presenter stores
                // max as the duration it later saves, so a duration of 120 becomes 120L.
                componentData += ProgressComponent(0f, video.duration.toFloat())
            }
        }

        return componentData
    }

    suspend fun updateStatistic(materialId: Int, interactionId: Int, duration: Long) {
        // The status string is fixed. The duration is the value the presenter read from the
        // ProgressComponent.
        compoundProvider.addInteractionOfflineStatistic(InteractionOfflineStatistic(materialId, interactionId, duration, "completed"))
    }
}
