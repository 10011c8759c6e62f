package com.elberex.auth_api.data.store

/**
 * Auth data other features may read: the access token, the company ids, and a clear on logout.
 */
interface AuthStorage {
    fun getAccessToken(): String

    fun getCompanyId(): Int

    fun getOldCompanyId(): Int

    fun clear()
}
