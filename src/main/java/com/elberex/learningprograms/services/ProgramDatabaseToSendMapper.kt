/*
 * Converts the stored program model into the send payload by turning each stored review into a
 * FeedbackLightDto, one for one and in order.
 */
package com.elberex.learningprograms.services

import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.data.api.response.FeedbackLightDto

class ProgramDatabaseToSendMapper : Mapper<ProgramDatabaseModel, ProgramSendModel> {

    override fun map(from: ProgramDatabaseModel): ProgramSendModel {
        return ProgramSendModel(from.reviews.map {
            // A review's programId goes out as learningProgramId; the other four fields keep their
            // names.
            FeedbackLightDto(
                moduleId = it.moduleId,
                learningProgramId = it.programId,
                mark = it.mark,
                comment = it.comment,
                userId = it.userId
            )
        })
    }


}
