/*
 * Reads tests from the evaluations module's database, sorted ascending by their order column. The
 * list queries turn a database error into an empty list rather than an exception.
 */
package com.elberex.attestation.data.providers.test

import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

/** Provider for [Test]. */
class TestProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
    DaoExtender<Int, Test>(daoProvider, Test::class.java) {

    /** All tests in their order. */
    val tests: List<Test>
        get() = try {
            dao.queryBuilder().orderBy("order", true).query()
        } catch (e: SQLException) {
            e.printStackTrace()
            ArrayList()
        }

    /**
     * Null for an unknown id or a test that has no name.
     */
    fun getTestName(id: Int): String? = getObject(id)?.name

    /**
     * Returns only tests whose levelId column matches. The list is empty when the level has no
     * tests and also on a database error.
     */
    fun getListByLevelId(levelId: Int): List<Test> = try {
        dao.queryBuilder().orderBy("order", true).where().eq("levelId", levelId).query()
    } catch (e: SQLException) {
        e.printStackTrace()
        ArrayList()
    }
}
