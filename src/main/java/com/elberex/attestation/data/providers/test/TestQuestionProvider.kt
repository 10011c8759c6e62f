package com.elberex.attestation.data.providers.test

import com.elberex.attestation.data.db.tests.TestQuestion
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.finaltest.data.common.QuestionCommon
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import java.util.LinkedList
import javax.inject.Inject

/** Provider for [TestQuestion]. */
class TestQuestionProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
    DaoExtender<Int, TestQuestion>(daoProvider, TestQuestion::class.java) {

    /** The questions of one test in their order, or null on a database error. */
    fun getQuestionsByTestID(testId: Int): LinkedList<QuestionCommon>? = try {
        LinkedList<QuestionCommon>(
            dao.queryBuilder().orderBy("order", true).where().eq(COLUMN_TEST_ID, testId).query()
        )
    } catch (e: SQLException) {
        e.printStackTrace()
        null
    }

    companion object {
        /** ORMLite's column of the foreign field TestQuestion.test. */
        const val COLUMN_TEST_ID = "test_id"
    }
}
