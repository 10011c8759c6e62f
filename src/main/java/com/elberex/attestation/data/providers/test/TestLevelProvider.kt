package com.elberex.attestation.data.providers.test

import com.elberex.attestation.data.db.tests.TestLevel
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject

/** Provider for [TestLevel]. */
class TestLevelProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
    DaoExtender<Int, TestLevel>(daoProvider, TestLevel::class.java) {

    /** The levels in their order (empty on a database error). */
    val listOrdered: List<TestLevel>
        get() = getSortedList("order", true)
}
