/*
 * Keeps which profile fields still need verification and groups them into verification screens.
 * set replaces the pending field list and derives the screen list from fieldMap, while
 * removeScreen drops a finished screen together with its fields. Both then write to the key-value
 * store whether any required screen (info, phone or form) remains, and needVerify reads that
 * boolean back instead of the in-memory lists. The public flags are read and reset by the
 * post-login screen selection.
 */
package com.elberex.authorization.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ProfileBean
import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Singleton

@Singleton
class UserVerificationStorage {

    companion object {
        const val SCREEN_INFO = "info"
        const val SCREEN_FORM = "form"
        const val SCREEN_PHONE = "phone"
        const val SCREEN_EMAIL = "email"
        const val SCREEN_PASSWORD = "password"

        private val fieldsInfo = arrayOf(
            ProfileBean.FIELD_FIRST_NAME, ProfileBean.FIELD_LAST_NAME, ProfileBean.FIELD_GROUPS,
        )
        private val fieldsPhone = arrayOf(ProfileBean.FIELD_PHONE)
        private val fieldsEmail = arrayOf(ProfileBean.FIELD_EMAIL)
        private val fieldsForm = arrayOf(ProfileBean.FIELD_FORM)
        private val fieldsPassword = arrayOf(ProfileBean.FIELD_PASSWORD)

        private const val STORAGE_NEED_VERIFY = "user_need_verify_boolean"
    }

    /**
     * Fetched from the application assembly at construction, so BaseApp.application must be set up
     * before the first instance is created.
     */
    private val storage = BaseApp.application.assembly.getInstance(KeyValueStore::class.java)

    private val groupsForVerification = mutableListOf<Int>()

    /**
     * Email and password are absent here, so when only those screens are pending the stored flag
     * is false.
     */
    private val requiredFields = arrayOf(SCREEN_INFO, SCREEN_PHONE, SCREEN_FORM)
    private val fieldMap = mapOf(
        SCREEN_EMAIL to fieldsEmail,
        SCREEN_FORM to fieldsForm,
        SCREEN_INFO to fieldsInfo,
        SCREEN_PHONE to fieldsPhone,
        SCREEN_PASSWORD to fieldsPassword
    )
    private val needVerifyFields = mutableListOf<String>()
    private val needVerifyScreens = mutableListOf<String>()

    var fromRegistrationScreen = false
    var isNeedToAcceptLicense = false
    var fromBiometricScreen = false
    var maxVerificationCount = 0



    /**
     * Continuing the set example, removeScreen(SCREEN_INFO) leaves fields [FIELD_EMAIL] and
     * screens [email], and stores false. An unknown screen removes nothing but still rewrites the
     * flag.
     */
    fun removeScreen(screen: String) {
        needVerifyFields.removeAll(getFields(screen))
        needVerifyScreens.remove(screen)
        storage.setBoolean(
            STORAGE_NEED_VERIFY,
            needVerifyScreens.any {
                // This compares the remaining screens with the required screen keys.
                requiredFields.contains(it)
            }
        )
    }

    fun contains(value: String?): Boolean {
        return needVerifyFields.contains(value)
    }

    fun setGroupsIdsForVerification(ids: List<Int>) {
        groupsForVerification.clear()
        groupsForVerification.addAll(ids)
    }

    fun getGroupsIdsForVerification() = groupsForVerification

    /**
     * Example: set([FIELD_FIRST_NAME, FIELD_LAST_NAME, FIELD_EMAIL]) yields screens [info, email],
     * because the duplicate info keys collapse in toSet while first-seen order is kept. It also
     * stores true, since info is required, and sets maxVerificationCount to 2.
     */
    fun set(needToVerify: List<String>) {
        needVerifyFields.clear()
        needVerifyFields.addAll(needToVerify)
        needVerifyScreens.clear()
        needVerifyScreens.addAll(needToVerify
            .flatMap {
                // A field maps to the first screen, in fieldMap's insertion order, whose array
                // contains it. A field found in no array adds no screen but stays in
                // needVerifyFields.
                fieldMap
                    .filter { entry ->
                        entry.value.contains(it)
                    }.keys.firstOrNull()?.let { key ->
                        listOf(key)
                    } ?: emptyList()
            }
            .toSet()
        )
        storage.setBoolean(
            STORAGE_NEED_VERIFY, needVerifyScreens.any {
                requiredFields.contains(it)
            }
        )

        // Fixed at set time; removeScreen leaves it unchanged.
        maxVerificationCount = needVerifyScreens.size
    }

    fun needVerify(): Boolean {
        return storage.getBoolean(STORAGE_NEED_VERIFY)
    }

    /**
     * Returns the backing list itself, so it reflects later set and removeScreen calls.
     * getFields() and getGroupsIdsForVerification behave the same way.
     */
    fun getScreens(): List<String> {
        return needVerifyScreens
    }

    /**
     * Only pending fields belonging to this screen are returned, so removeScreen leaves other
     * screens' fields alone. An unknown screen yields an empty list.
     */
    private fun getFields(screen: String): List<String> {
        val map = fieldMap[screen]
        return if (map != null) {
            needVerifyFields.filter {
                map.contains(it)
            }
        } else {
            emptyList()
        }
    }

    fun getFields(): List<String> {
        return needVerifyFields
    }

    fun containsScreen(screen: String): Boolean {
        return needVerifyScreens.contains(screen)
    }
}
