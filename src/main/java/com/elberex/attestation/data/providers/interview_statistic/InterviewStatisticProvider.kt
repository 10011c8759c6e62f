package com.elberex.attestation.data.providers.interview_statistic

import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

/** Provider for [InterviewStatistic]. */
class InterviewStatisticProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
    DaoExtender<Int, InterviewStatistic>(daoProvider, InterviewStatistic::class.java) {

    /** The stored statistic of the survey, or a new empty one that is saved first. */
    fun getOrCreate(id: Int): InterviewStatistic {
        var statistic = getObject(id)
        if (statistic == null) {
            statistic = InterviewStatistic()
            statistic.id = id
            addObject(statistic)
        }
        return statistic
    }

    /** True when a statistic still has to be sent; false on a database error. */
    fun hasStatistic(): Boolean = try {
        dao.queryBuilder().where().eq(InterviewStatistic.CHANGED_COLUMN_NAME, true).countOf() > 0
    } catch (e: SQLException) {
        e.printStackTrace()
        false
    }

    /** The statistics still to be sent. */
    val changedElements: List<InterviewStatistic>
        get() = dao.queryBuilder().where().eq(InterviewStatistic.CHANGED_COLUMN_NAME, true).query()
}
