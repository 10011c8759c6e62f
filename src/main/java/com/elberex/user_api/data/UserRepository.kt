/*
 * Suspending contract for fetching and reading the user, plus a non-suspending invalidate call.
 */
package com.elberex.user_api.data

import com.elberex.user_api.data.model.UserTable

interface UserRepository {

    suspend fun fetch(withGroups: Boolean)

    suspend fun getUser(): UserTable
    fun invalidate()
}
