package com.elberex.attestation.data.providers.interview

import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.core.data.attestation.InterviewLevel
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject

/** Provider for [InterviewLevel]. */
class InterviewLevelProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
    DaoExtender<Int, InterviewLevel>(daoProvider, InterviewLevel::class.java) {

    /** The levels in their order (empty on a database error). */
    val listOrdered: List<InterviewLevel>
        get() = getSortedList("order", true)
}
