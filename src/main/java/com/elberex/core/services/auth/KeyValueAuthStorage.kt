/*
 * Maps each AuthStorage value to its own key in the KeyValueStore, so nothing is cached here and
 * every read goes to the store. The defaults for a missing key differ by value. No current company
 * reads as -1 and no old company as 0. The first-start flag reads true until something writes
 * false.
 */
package com.elberex.core.services.auth

import com.elberex.keyvaluestore.KeyValueStore

/**
 * AuthStorage kept in the app's KeyValueStore.
 */
class KeyValueAuthStorage(private val store: KeyValueStore) : AuthStorage {

    override fun getAccessToken(): String? = store.getString(ACCESS_TOKEN)

    override fun setAccessToken(accessToken: String?) = store.setString(ACCESS_TOKEN, accessToken)

    override fun getRefreshToken(): String? = store.getString(REFRESH_TOKEN)

    override fun setRefreshToken(refreshToken: String?) = store.setString(REFRESH_TOKEN, refreshToken)

    override fun getCurrentCompanyId(): Int = store.getInt(CURRENT_COMPANY_ID, -1)

    override fun setCurrentCompanyId(companyId: Int) = store.setInt(CURRENT_COMPANY_ID, companyId)

    override fun getOldCompanyId(): Int = store.getInt(OLD_COMPANY_ID, 0)

    override fun setOldCompanyId(companyId: Int) = store.setInt(OLD_COMPANY_ID, companyId)

    override fun getFirstStartAfterUpdate(): Boolean = store.getBoolean(FIRST_START_AFTER_UPDATE, true)

    override fun setFirstStartAfterUpdate(firstStartAfterUpdate: Boolean) =
        store.setBoolean(FIRST_START_AFTER_UPDATE, firstStartAfterUpdate)

    override fun getSettingsUpdatedAt(): Long = store.getLong(SETTINGS_UPDATED_AT)

    override fun setSettingsUpdatedAt(settingsUpdatedAt: Long) = store.setLong(SETTINGS_UPDATED_AT, settingsUpdatedAt)

    /**
     * Renaming a key makes any value already saved under the old name unreadable.
     */
    private companion object {
        const val ACCESS_TOKEN = "auth_access_token"
        const val REFRESH_TOKEN = "auth_refresh_token"
        const val CURRENT_COMPANY_ID = "auth_current_company_id"
        const val OLD_COMPANY_ID = "auth_old_company_id"
        const val FIRST_START_AFTER_UPDATE = "auth_first_start_after_update"
        const val SETTINGS_UPDATED_AT = "auth_settings_updated_at"
    }
}
