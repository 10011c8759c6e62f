/*
 * Records offline reading statistics for a long-read material. The reading duration and per-page
 * percentages keyed by uuid go to the database provider. Two values read first go with them: the
 * stored statistic's updatedAt and the number of stored long-read page files.
 */
package com.elberex.learningprograms.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage

class UpdateLongReadPageStatisticUseCase(private val db: LearningProgramsCompoundProvider): UseCase<UpdateLongReadPageStatisticUseCase.Arguments, UpdateLongReadPageStatisticUseCase.Result>() {

    override suspend fun execute(args: Arguments): Result {

        val longreadPageFile: List<ProgramMaterialLongreadPage> = db.getLongreadPageFiles(args.materialId)
        // With no stored statistic, the updatedAt passed on is 0L. With three stored page files,
        // the page count passed on is 3.
        val materialStatistic: LearningProgramMaterialStatistic? = db.getStatistic(args.materialId)
        db.addLongreadPageOfflineStatistic(
            args.materialId,
            args.duration,
            args.uuidToPercent,
            materialStatistic?.updatedAt ?: 0L,
            longreadPageFile.size
        );

        return Result();

    }

    class Arguments(val materialId: Int,
                    val duration: Int,
                    val uuidToPercent: Map<String, Int>)

    class Result()

}
