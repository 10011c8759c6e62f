package com.elberex.attestation.data.providers.test_statistic

import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.finaltest.data.common.TestStatisticCommon
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

/** Provider for [TestStatistic]. */
class TestStatisticProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
    DaoExtender<Int, TestStatistic>(daoProvider, TestStatistic::class.java) {

    /** The stored statistic of the test, or a new empty one that is saved first. */
    fun getOrCreate(id: Int): TestStatistic {
        var statistic = getObject(id)
        if (statistic == null) {
            statistic = TestStatistic()
            statistic.id = id
            addObject(statistic)
        }
        return statistic
    }

    /** True when a statistic still has to be sent; false on a database error. */
    fun hasStatistic(): Boolean = try {
        dao.queryBuilder().where().eq(TestStatisticCommon.CHANGED_COLUMN_NAME, true).countOf() > 0
    } catch (e: SQLException) {
        e.printStackTrace()
        false
    }

    /** The statistics still to be sent. */
    val changedElements: List<TestStatistic>
        get() = dao.queryBuilder().where().eq(TestStatisticCommon.CHANGED_COLUMN_NAME, true).query()
}
