/*
 * Updates the stored viewing statistic for a material and creates one on first use. An existing
 * record is copied into an offline statistic and the new duration is added to the stored total. A
 * start time that was never set is filled in, and the end time moves just past now. The record is
 * then written back through the provider.
 */
package com.elberex.learningprograms.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.SystemExt
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic

class UpdateMaterialStatisticUseCase(private val db: LearningProgramsCompoundProvider): UseCase<UpdateMaterialStatisticUseCase.Arguments, UpdateMaterialStatisticUseCase.Result>() {

    override suspend fun execute(args: Arguments): Result {

        val materialStatistic: LearningProgramMaterialStatistic? = db.getStatistic(args.materialId)
        // The stored total, or 0 when no record exists, is the base for the new duration. For
        // example, a stored 30 plus args.duration 15 gives 45.
        val duration: Long = materialStatistic?.duration ?: 0L

        val statistic: ProgramMaterialOfflineStatistic =
                    if (materialStatistic != null) {
                        ProgramMaterialOfflineStatistic(materialStatistic)
                    } else ProgramMaterialOfflineStatistic().apply {
                        this.id = args.materialId
                        this.startTime = SystemExt.currentTimeSeconds()
                    }

        // A null duration leaves the duration as the copied or new record has it, so such a call
        // only refreshes the times.
        if (args.duration != null) statistic.duration = duration + args.duration!!

        // A stored start time of 0 counts as unset and is replaced with the current time.
        if (materialStatistic != null && materialStatistic.startTime == 0.toLong())
            statistic.startTime = SystemExt.currentTimeSeconds()

        // One second past now keeps the end time later than a start time set to now in this same
        // call.
        statistic.endTime =SystemExt.currentTimeSeconds() + 1

        db.addMaterialStatistic(statistic)

        return Result(statistic)
    }

    class Arguments(val materialId: Int, val duration: Int? = null)

    class Result(val statistic: ProgramMaterialOfflineStatistic)

}
