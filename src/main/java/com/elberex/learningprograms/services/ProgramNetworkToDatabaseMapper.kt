/*
 * Builds the database model from network data with one ProgramReview per received id, in the same
 * order, setting only its id and leaving the other fields at their defaults.
 */
package com.elberex.learningprograms.services

import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.data.db.tables.ProgramReview

class ProgramNetworkToDatabaseMapper : Mapper<ProgramNetworkModel, ProgramDatabaseModel> {

    override fun map(from: ProgramNetworkModel): ProgramDatabaseModel {
        return ProgramDatabaseModel(from.reviewsIds.map {
            ProgramReview().apply {
                id = it
            }
        })
    }

}
