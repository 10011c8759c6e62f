/*
 * Keeps one boolean under license_accepted. It reads false until setLicenseAccepted runs.
 * deleteConfig writes false back rather than removing the key.
 */
package com.elberex.core.services.auth

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject
import javax.inject.Singleton

/** Whether the user accepted the licence agreement on this device; cleared on logout. */
@Singleton
open class LicenseStorage @Inject constructor(private val keyValueStore: KeyValueStore) {

    open fun isLicenseAccepted(): Boolean = keyValueStore.getBoolean(KEY_LICENSE_ACCEPTED, false)

    open fun setLicenseAccepted() {
        keyValueStore.setBoolean(KEY_LICENSE_ACCEPTED, true)
    }

    open fun deleteConfig() {
        keyValueStore.setBoolean(KEY_LICENSE_ACCEPTED, false)
    }

    companion object {
        const val KEY_LICENSE_ACCEPTED = "license_accepted"
    }
}
