package com.elberex.core.screens.rewards_cmn

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Badge assignments that the manager revoked while the server call is still pending, so lists show
 * them as not awarded meanwhile.
 */
@Singleton
class RevokedRewardsRepository @Inject constructor() {

    private val revoked = mutableMapOf<Int, Boolean>()

    fun add(assignmentId: Int, isRevoked: Boolean) {
        synchronized(revoked) { revoked[assignmentId] = isRevoked }
    }

    fun remove(assignmentId: Int) {
        synchronized(revoked) { revoked.remove(assignmentId) }
    }

    fun hasKey(assignmentId: Int): Boolean = synchronized(revoked) { revoked.containsKey(assignmentId) }
}
