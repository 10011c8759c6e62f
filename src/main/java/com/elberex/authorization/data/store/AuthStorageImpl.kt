/*
 * Adapts the core auth and license storages to the auth API storage interface, reading the access
 * token and company ids and wiping credentials on clear.
 */
package com.elberex.authorization.data.store

import com.elberex.auth_api.data.store.AuthStorage
import com.elberex.core.services.auth.LicenseStorage

class AuthStorageImpl(
    private val authStorage: com.elberex.core.services.auth.AuthStorage,
    private val licenseStorage: LicenseStorage
) : AuthStorage {

    override fun getAccessToken(): String = authStorage.accessToken ?: ""

    override fun getCompanyId(): Int = authStorage.getCurrentCompanyId()

    override fun getOldCompanyId(): Int = authStorage.oldCompanyId

    /**
     * Both tokens are set to empty strings rather than null, and the stored license config is
     * deleted with them.
     */
    override fun clear() {
        authStorage.accessToken = ""
        authStorage.refreshToken = ""
        licenseStorage.deleteConfig()
    }
}
