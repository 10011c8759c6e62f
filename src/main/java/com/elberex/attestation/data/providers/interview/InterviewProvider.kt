/*
 * Reads surveys from the evaluations module's database through the shared DAO base.
 */
package com.elberex.attestation.data.providers.interview

import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject

/** Provider for [Interview]. */
class InterviewProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
    DaoExtender<Int, Interview>(daoProvider, Interview::class.java) {

    /**
     * Null when no survey has this id or when the stored survey has no name.
     */
    fun getInterviewName(id: Int): String? = getObject(id)?.name
}
