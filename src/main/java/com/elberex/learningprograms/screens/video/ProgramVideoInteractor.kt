/*
 * Backs a learning-program video screen by building a ComponentData tree for one material and its
 * interactions, finding the next video in program order, saving a watch statistic and remembering
 * where playback stopped. The providers and the user storage are fetched from the application
 * assembly when the object is built. startSession should run before updateMaterial, because the
 * statistic's start time is read from startTime. The player side works in milliseconds while
 * stored values are in seconds, so values are multiplied or divided by 1000 on the way in and out.
 */
package com.elberex.learningprograms.screens.video

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.percentOf
import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsRequiredComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoInteractor
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.data.db.providers.LearningMaterialVideoSettingsProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoSettings
import com.elberex.learningprograms.services.StatusMaterialProvider
import kotlin.math.min

class ProgramVideoInteractor : ExoPlayerVideoInteractor() {

    /**
     * Start of the watch session in seconds, set by startSession and copied into the statistic by
     * updateMaterial; it stays 0 until startSession runs.
     */
    private var startTime: Long = 0L
    private val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val statusMaterialProvider: StatusMaterialProvider = BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)
    private val compoundProvider: LearningProgramsCompoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val videoSettingsProvider: LearningMaterialVideoSettingsProvider = BaseApp.getApplication().assembly.getInstance(LearningMaterialVideoSettingsProvider::class.java)
    private val keyValueStore: KeyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)

    fun startSession() {
        startTime = SystemExt.currentTimeSeconds()
    }

    suspend fun getMaterial(id: Int): ComponentData {
        return ComponentData().apply {
            // When no material matches the id, the result is an empty ComponentData with not even
            // an IdComponent.
            compoundProvider.getMaterialByIds(id).firstOrNull()?.let { material ->
                this += IdComponent(id)
                this += TitleComponent(material.name)
                this += VideoComponent(material.video)
                // Watched and total time are converted from seconds to milliseconds: a statistic
                // duration of 30 and a material duration of 120 give 30000f of 120000f, and a
                // missing statistic gives 0f watched.
                this += ProgressComponent(material.statistic?.duration?.times(1000)?.toFloat() ?: 0f, (material.duration * 1000).toFloat())
                // When the material has no interactions list, no ListComponent is added at all.
                material.interactions?.map { interaction ->
                    ComponentData().apply {
                        this += TitleComponent(interaction.name)
                        this += IdComponent(interaction.id)


                        // Per-type points are attached only when the rating type is not "fix";
                        // interaction types other than the four listed get no points.
                        if (material.ratingType != "fix") {
                            when (interaction.type) {
                                "mcq", "select_image" -> this += PointsComponent(material.pointsForMcq)
                                "select_sequence" -> this += PointsComponent(material.pointsForSequence)
                                "dnd" -> this += PointsComponent(material.pointsForDnd)
                                else -> {}
                            }
                        }

                        // A matching interaction statistic with a null or any other status is not
                        // in the list, so no HasStatisticComponent is added.
                        if (material.statistic?.interactions?.firstOrNull { it.id == interaction.id }?.status in listOf("completed", "failure")) {
                            this += HasStatisticComponent
                        }

                        this += TypeStringComponent(interaction.type)
                        this += ProgressComponent(0f, interaction.duration * 1000f)
                        this += VideoComponent()
                        // Timestamp goes from seconds to milliseconds, for example 45 becomes
                        // 45000.
                        this += TimestampComponent(interaction.timestamp * 1000L)

                        if (interaction.isRequired) {
                            this += IsRequiredComponent
                        }
                    }
                }?.let { this += ListComponent(it) }

            }
        }
    }

    fun getNextVideoId(id: Int, materialId: Int): Int? {
        return compoundProvider.getLearningProgramsByIds(id).firstOrNull()?.let {
            val materials = getSortedMaterials(it)
            // Returns the id of the entry right after materialId only when that entry is a video;
            // a last entry or a null entry gives null. If materialId is absent, indexOfFirst gives
            // -1, so index 0 is tried.
            materials.getOrNull(materials.indexOfFirst { it?.id == materialId } + 1)?.takeIf { it.type == "video" }?.id
        }
    }

    /**
     * Full materials are gathered from every section, then matched by id while walking sections
     * and their light entries in order; an entry with no matching material adds null, so positions
     * still follow the order.
     */
    private fun getSortedMaterials(learningProgram: LearningProgram): MutableList<LearningProgramMaterial?> {
        val list = mutableListOf<LearningProgramMaterial?>()
        val materials = learningProgram.sections?.flatMap { it.materials ?: emptyList() }
        for (section in learningProgram.sections?.sortedBy { it.order } ?: emptyList()) {
            for (mInfo in section.materialLight.sortedBy { it.order }) {
                list += materials?.firstOrNull { it.id == mInfo.id }
            }
        }
        return list
    }

    // Every material after an unfinished required one is locked
    private fun getLockedMaterialIds(program: LearningProgram): List<Int> {
        if (userStorage.user.isAllowSkipMaterials()) return emptyList()

        val list = mutableListOf<Int>()

        var lastIsNotCompleted = false

        for (section in program.sections?.sortedBy { it.order } ?: emptyList()) {
            for (m in section.materials?.sortedBy {
                section.materialLight.firstOrNull { m2 ->
                    m2.id == it.id
                }?.order
            } ?: emptyList()) {

                if (lastIsNotCompleted) {
                    list += m.id
                }
                val required = section.materialLight.firstOrNull { m2 ->
                    m2.id == m.id
                }?.isRequired == true

                val status = statusMaterialProvider.getStatusMaterial(m.statistic)
                if (required && status != StatusMaterial.SUCCESS) {
                    lastIsNotCompleted = true
                }

            }
        }
        return list
    }

    suspend fun updateMaterial(id: Int, userDurationMs: Long, materialDurationMs: Long) {
        // Integer division drops the remainder, so anything under 1000 ms, such as 999, becomes 0
        // and nothing is recorded.
        val userDurationSeconds = userDurationMs / 1000L

        if (userDurationSeconds == 0L) return

        val interactions = compoundProvider.getInteractionsByMaterialId(id)

        val material = compoundProvider.getMaterialByIds(id).firstOrNull()
        // Watched time is capped at the material duration before percentOf, so overshooting the
        // end does not count past the full length.
        val percent = min(userDurationMs, materialDurationMs).percentOf(materialDurationMs)

        // With "fix" rating the material's max points are given only when percent is exactly 100f,
        // otherwise 0. Other ratings sum the points of completed interactions. A missing material
        // or a missing interaction list gives null, which becomes 0 points below.
        val result = if (material == null) null else if (material.ratingType == "fix") {
            if (percent == 100f) material.maxPoints else 0
        } else interactions?.filter { it.status == "completed" }?.sumOf { it.points }

        // Start and end times are both in seconds, and the end time is taken at the moment of
        // saving.
        val materialStatistic = ProgramMaterialOfflineStatistic().also {
            it.id = id
            it.type = "video"
            it.startTime = startTime
            it.endTime = SystemExt.currentTimeSeconds()
            it.duration = userDurationSeconds
            it.points = result ?: 0
            it.percent = percent.toInt()
        }
        compoundProvider.addMaterialStatistic(materialStatistic)
    }

    fun userAllowSkip(): Boolean {
        return userStorage.user.isAllowSkipMaterials()
    }

    fun isRequiredMaterial(programId: Int, materialId: Int): Boolean {
        // Finds the first section whose light entries hold the material and reads that entry's
        // flag; a missing program, section or entry gives false.
        return compoundProvider.getLearningProgramsByIds(programId).firstOrNull()?.sections?.firstOrNull { section ->
            section.materialLight.any { it.id == materialId }
        }?.materialLight?.firstOrNull { it.id == materialId }?.isRequired == true
    }

    suspend fun setLastWatchMoment(id: Int, timeMs: Long) {
        // Stored in whole seconds, so 12750 ms is saved as 12 and read back as 12000, which
        // resumes up to 999 ms before the stop point.
        videoSettingsProvider.addObject(ProgramMaterialVideoSettings(id, timeMs / 1000L))
    }

    suspend fun getLastWatchMoment(id: Int): Long {
        // With no saved setting for the id, playback starts at 0.
        return videoSettingsProvider.getObject(id)?.lastWatchTime?.times(1000L) ?: 0L
    }

    fun isFirstVideo(): Boolean {
        return keyValueStore.getBoolean("is_first_video")
    }

    /**
     * Writes false under the same key that isFirstVideo reads, so later calls return false.
     */
    fun setFirstVideoWatched() {
        keyValueStore.setBoolean("is_first_video", false)
    }

    fun getProgramParams(programId: Int): LearningProgram? {
        return compoundProvider.getLearningProgramParams(programId)
    }

}
