/*
 * Derives progress figures for a learning program from its sections. Materials are flattened out
 * of every section, and each material's statistic is turned into a StatusMaterial by the injected
 * provider. The results are tallied into MaterialsCounterData and PointsCounterData. Those
 * counters feed the percent and program-status methods, so getMaterialsCount normally runs before
 * getPercentPassing or getStatusByMaterialsCount. The lighter materialLight entries carry the
 * required flag, which decides which full materials are counted, and separate methods map status
 * strings to the same enum.
 */
package com.elberex.learningprograms

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.StatusMaterial.ASSIGNED
import com.elberex.commonresources.data.StatusMaterial.FAILURE
import com.elberex.commonresources.data.StatusMaterial.IN_PROGRESS
import com.elberex.commonresources.data.StatusMaterial.ON_CHECKING
import com.elberex.commonresources.data.StatusMaterial.SUCCESS
import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.data.db.bean.MaterialLight
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.services.StatusMaterialProvider
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round

class LearningProgramHelper {

    /**
     * Resolved from the application's assembly when the helper is constructed, so the application
     * has to be set up before any instance is created; every status decision below goes through
     * it.
     */
    private val statusMaterialProvider: StatusMaterialProvider =
        BaseApp.application.assembly.getInstance(StatusMaterialProvider::class.java)

    private fun getStatusMaterial(materialStatistic: LearningProgramMaterialStatistic): StatusMaterial = statusMaterialProvider.getStatusMaterial(materialStatistic)

    /**
     * Returns an empty list when sections is null, and sections whose materials are null add
     * nothing.
     */
    private fun getMaterials(learningProgram: LearningProgram) = learningProgram.sections
        ?.flatMap { section ->
            section.materials.orEmpty()
        }
        .orEmpty()

    /**
     * Unlike getMaterials, this yields null rather than an empty list when the program has no
     * sections.
     */
    fun getTests(learningProgram: LearningProgram) = learningProgram.sections
        ?.flatMap { section ->
            section.materials.orEmpty()
        }
        ?.filter { it.type == "test" }

    private fun getMaterialsLight(learningProgram: LearningProgram): List<MaterialLight> = learningProgram.sections?.flatMap { it.materialLight }
        .orEmpty()
    /**
     * If any light material is required, only required materials are returned; otherwise every
     * listed one is. Light entries A (required), B and C give just A, while B and C alone give
     * both. The ids are then matched against full materials, so a light entry without a loaded
     * material drops out.
     */
    private fun getGroupByRequired(learningProgram: LearningProgram): List<LearningProgramMaterial> {
        val materialsLight = getMaterialsLight(learningProgram)
        val group = materialsLight.groupBy({ it.isRequired }) { it }
        return (group[true] ?: group[false] ?: listOf())
            .map { m -> m.id }
            .let { ids ->
                getMaterials(learningProgram)
                    .filter { it.id in ids }
            }
    }

    /**
     * Both ends come from statistic startTime, and zero start times are skipped as unset. Start
     * times 0, 500 and 200 give 200 to 500; with no usable time the result is 0 to 0.
     */
    fun getDateRange(learningProgram: LearningProgram): Pair<Long, Long> {
        val defaultValue = 0L
        var start = Long.MAX_VALUE
        var end = 0L

        getMaterials(learningProgram).forEach { m ->
            m.statistic?.let {
                val startTime = it.startTime
                if (startTime != 0L) start = min(startTime, start)
            }

            m.statistic?.let {
                val startTime = it.startTime
                if (startTime != 0L) end = max(startTime, end)
            }
        }

        return (if (start != Long.MAX_VALUE) start else defaultValue) to end
    }

    /**
     * Because the count comes from getGroupByRequired, the percentage covers only required
     * materials whenever any exist.
     */
    fun getPercentPassing(learningProgram: LearningProgram): Int {
        return getPercentPassing(getMaterialsCount(learningProgram))
    }

    /**
     * Rounds to the nearest whole percent: 2 successes of 3 gives 66.67, returned as 67. A zero
     * maxCount returns 0 instead of dividing by zero.
     */
    fun getPercentPassing(counterData: MaterialsCounterData) = if (counterData.maxCount > 0) {
        round(counterData.successCount.toFloat() / counterData.maxCount.toFloat() * 100f).toInt()
    } else 0

    fun getRatingData(learningProgram: LearningProgram): PointsCounterData = getRatingData(getMaterials(learningProgram))

    /**
     * Only materials flagged isRating add to the totals. Points are earned on SUCCESS, or on
     * IN_PROGRESS for videos, and a rated material with no statistic still adds its maxPoints.
     * inRating is true once any rated material is seen, even if its maxPoints is zero.
     */
    fun getRatingData(materials: List<LearningProgramMaterial>): PointsCounterData {
        var maxPoints = 0
        var earnPoints = 0
        var ratingCount = 0

        materials.forEach {
            if (it.isRating) {
                ratingCount++
                maxPoints += it.maxPoints

                // Если материал пройден, добавляем очки
                it.statistic?.let { s ->
                    if (getStatusMaterial(s) == SUCCESS ||
                        getStatusMaterial(s) == IN_PROGRESS && it.type == "video"
                    ) {
                        earnPoints += s.points
                    }
                }
            }
        }

        return PointsCounterData(maxPoints, earnPoints, ratingCount > 0)
    }

    fun getMaterialsCount(learningProgram: LearningProgram): MaterialsCounterData = getMaterialsCount(learningProgram, getGroupByRequired(learningProgram))

    /**
     * Counts every material passed in and uses the program's light entries only to look up whether
     * each id is required; an id missing from them counts as not required. A material without a
     * statistic raises maxCount but no status counter. checkedMaterials is tallied apart from the
     * status, so one material can add to both.
     */
    fun getMaterialsCount(program: LearningProgram, materials: List<LearningProgramMaterial>): MaterialsCounterData {
        var requiredMaterials = 0
        var inProgressMaterials = 0
        var onCheckingMaterials = 0
        var successMaterials = 0
        var successRequiredMaterials = 0
        var failureMaterials = 0
        var maxMaterials = 0
        var checkedMaterials = 0
        // If an id appears in several light entries, toMap keeps the flag of the last one.
        val allMaterials = program.sections?.flatMap { s -> s.materialLight.map { it.id to it.isRequired } }.orEmpty().toMap()
        materials.forEach { m ->
            maxMaterials++
            val isRequiredMaterial = allMaterials[m.id] == true
            if (isRequiredMaterial) requiredMaterials++
            m.statistic?.also { stat ->
                if (stat.isChecked) {
                    checkedMaterials++
                }
                when (getStatusMaterial(stat)) {
                    SUCCESS -> {
                        successMaterials++
                        if (isRequiredMaterial) successRequiredMaterials++
                    }
                    FAILURE -> failureMaterials++
                    ON_CHECKING -> onCheckingMaterials++
                    IN_PROGRESS -> inProgressMaterials++
                    else -> {
                        // no-op
                    }
                }
            }
        }
        return MaterialsCounterData(
            maxMaterials,
            requiredMaterials,
            successRequiredMaterials,
            successMaterials,
            failureMaterials,
            onCheckingMaterials,
            inProgressMaterials,
            checkedMaterials
        )
    }

    /**
     * The branches are ordered, so the first match wins. Any material on checking gives
     * ON_CHECKING even when all the others succeeded, and the success rules come before failure.
     * With requiredCount 2, requiredSuccessCount 2 and failureCount 1 the result is SUCCESS.
     */
    fun getStatusByMaterialsCount(materialsCount: MaterialsCounterData): StatusMaterial = if (materialsCount.maxCount == 0) {
        ASSIGNED
    } else {
        when {
            // Если есть материалы на проверке
            materialsCount.checkingMaterials > 0 ->
                ON_CHECKING
            // Если хотя бы один материал помечен как обязательный,
            // успех зависит только от обязательных материалов
            materialsCount.requiredCount > 0 && materialsCount.requiredSuccessCount == materialsCount.requiredCount ->
                SUCCESS

            // В случае, если обязательных не было найдено (обязательное == 0), проверяем, выполнены ли остальные активности
            materialsCount.requiredCount == 0 && materialsCount.successCount == materialsCount.maxCount -> {
                SUCCESS
            }

            // Reached only when neither success rule matched, so a single failure outweighs any
            // number of successes or materials in progress.
            materialsCount.failureCount != 0 ->
                FAILURE
            // Если количество пройденных материалов != 0, или есть материалы в процессе, считаем, что программа в процессе
            materialsCount.successCount > 0 || materialsCount.inProgressMaterials > 0 ->
                IN_PROGRESS
            else -> ASSIGNED
        }
    }

    /**
     * Both failure spellings map to FAILURE, and null or any unknown text falls back to ASSIGNED.
     */
    fun getStatus(status: String?): StatusMaterial = when (status) {
        "completed" -> SUCCESS
        "failure" -> FAILURE
        "in_progress" -> IN_PROGRESS
        "fail" -> FAILURE
        "checking" -> ON_CHECKING
        else -> ASSIGNED
    }

    /**
     * Collapses the detailed status to three values, so ON_CHECKING and IN_PROGRESS both become
     * ASSIGNED.
     */
    fun getGlobalStatus(materialsCount: MaterialsCounterData): StatusMaterial {
        val statusByMaterialsCount = getStatusByMaterialsCount(materialsCount)
        return when (statusByMaterialsCount) {
            SUCCESS -> SUCCESS
            FAILURE -> FAILURE
            else -> ASSIGNED
        }
    }

    /**
     * Same mapping as getStatus but without in-progress or checking states, which end up ASSIGNED
     * like unknown text.
     */
    fun getGlobalStatus(status: String?): StatusMaterial = when (status) {
        "completed" -> SUCCESS
        "failure", "fail" -> FAILURE
        else -> ASSIGNED
    }

    /**
     * Returns 0 for a null or empty list, otherwise the largest updatedAt.
     */
    fun getMaterialsLastUpadtedAt(materials: List<LearningProgramMaterial>?): Long {
        materials?.maxOfOrNull { it.updatedAt }?.let {
            return it
        }

        return 0L
    }

    /**
     * True when full materials exist and their total equals the number of light entries across all
     * sections. Sections with null materials add no full materials, so such a section with light
     * entries makes the totals differ. Only counts are compared, not ids.
     */
    fun hasOfflineMaterials(learningProgram: LearningProgram): Boolean {
        val materials = learningProgram.sections?.mapNotNull { it.materials }?.flatten()
        val lightMaterials = learningProgram.sections?.map { it.materialLight }?.flatten()
        return materials != null && materials.isNotEmpty() && lightMaterials?.size == materials.size
    }

    /**
     * inRating tells whether at least one material was rated, so zero points can be told apart
     * from no rating at all.
     */
    data class PointsCounterData(val maxPoints: Int, val earnPoints: Int, val inRating: Boolean)

    /**
     * Filled by position in getMaterialsCount: checkingMaterials holds the on-checking count and
     * checkedMaterials the isChecked count.
     */
    data class MaterialsCounterData(
        val maxCount: Int,
        val requiredCount: Int,
        val requiredSuccessCount: Int,
        val successCount: Int,
        val failureCount: Int,
        val checkingMaterials: Int,
        val inProgressMaterials: Int,
        val checkedMaterials: Int
    )
}
