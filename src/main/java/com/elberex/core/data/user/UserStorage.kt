/*
 * Keeps the current user's profile as an encrypted UserTable record for the current company, and
 * serves a decrypted User built from it. The working record is userData, which starts as the
 * stored account for the current company id. Writers encrypt each field with CipherService and
 * persist the record through UserProvider, and most of them then call notifyDataChanged to rebuild
 * userCache with loadUser. getUser returns the cached User, or builds it if none is cached. Login
 * state depends only on the access token in AuthStorage, which is fetched on first use.
 */
package com.elberex.core.data.user

import com.elberex.common_api.data.model.FileModel
import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.providers.UserProvider
import com.elberex.core.services.CipherService
import com.elberex.core.services.auth.AuthStorage
import java.util.Locale
import javax.inject.Singleton
import kotlin.text.Charsets

@Singleton
class UserStorage {

    private val userProvider = BaseApp.getApplication().assembly.getInstance(
        UserProvider::class.java
    )

    private val companyIdProvider = BaseApp.getApplication().assembly.getInstance(
        CompanyIdProvider::class.java
    )

    private val authStorage: AuthStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)
    }

    /**
     * This is initialized from the lastAccount getter, so it needs userProvider and
     * companyIdProvider to be declared above it. Moving it higher would read them before they are
     * set.
     */
    private var userData = lastAccount
    /**
     * When this is null, the next getUser call rebuilds the User. clearUserCache sets it back to
     * null.
     */
    private var userCache: User? = null
    private val cipherService =
        BaseApp.getApplication().assembly.getInstance(CipherService::class.java)

    var isLogoutByUser: Boolean = false
    var isBiometricWasShownOptionReset: Boolean = false

    fun setLastInputedLoginField(value: String) {
        // If encryption returns null, an empty string is stored. The record is persisted only when
        // id is above 0, but the cache is rebuilt either way.
        userData.lastInputedLoginField = cipherService.encrypt(value.toByteArray()) ?: ""
        if (userData.id > 0) {
            userProvider.addObject(userData)
        }
        notifyDataChanged()
    }

    /** Kotlin callers read the user as a property too. */
    val user: User
        /**
         * The JvmName gives the getter a name other than getUser, so it does not clash on the JVM
         * with the explicit getUser() method.
         */
        @JvmName("user") get() = getUser()

    fun getUser(): User {
        val user = userCache ?: loadUser()
        userCache = user
        return user
    }

    // Decrypts a stored value as UTF-8 text, or returns null when decryption yields nothing.
    private fun String.getDecrypted(): String? =
        cipherService.decrypt(this)?.let { String(it, Charsets.UTF_8) }

    private fun loadUser(): User {

        // If the company changed since userData was read, the current company's record is loaded
        // instead. For example, if userData has companyId 5 and the provider now returns 7, the
        // account for 7 is used, or an empty UserTable if none exists.
        if (companyIdProvider.get() != userData.companyId) {
            userData = lastAccount;
        }

        val id = userData.id
        // Required fields fall back to an empty string when decryption yields null. The chief
        // fields below stay null instead.
        val login = userData.login.getDecrypted() ?: ""
        val firstName = userData.firstName.getDecrypted() ?: ""
        val lastName = userData.lastName.getDecrypted() ?: ""
        val email = userData.email.getDecrypted() ?: ""
        val phone = userData.phone.getDecrypted() ?: ""
        val avatar = userData.avatar ?: FileModel("", 0L)
        val groups = userData.groups ?: arrayListOf()
        // Only userType 1 maps to BOSS; any other value maps to USER. saveUser writes the matching
        // 1 or 0.
        val role = if (userData.userType == 1) User.Role.BOSS else User.Role.USER
        val allowSkipMaterials = userData.allowSkipMaterials
        val chiefName = userData.chiefName?.getDecrypted()
        val chiefPhone = userData.chiefPhone?.getDecrypted()
        val chiefEmail = userData.chiefEmail?.getDecrypted()
        val savePassword = userData.savePassword
        val useBiometricAuth = userData.useBiometricAuth
        val rating = userData.rating
        val points = userData.points
        val emailVerified = userData.isEmailVerified
        val chief = Chief(chiefName, chiefEmail, chiefPhone)
        val formAnswers = userData.formAnswers.map { User.FormAnswer(it.id, it.name, it.answer, it.order) }

        return User(
            id,
            login,
            firstName,
            lastName,
            email,
            phone,
            avatar,
            groups,
            role,
            emailVerified,
            allowSkipMaterials,
            chief,
            savePassword,
            useBiometricAuth,
            rating,
            points,
            formAnswers
        )
    }

    val lastAccount: UserTable
        get() = userProvider.getByCompanyId(companyIdProvider.get()) ?: UserTable()

    @JvmOverloads
    fun saveUser(user: User?, authType: String? = null) {
        user?.let {
            // Reusing the stored record by id keeps fields this method never sets, such as
            // password and biometryWasShown.
            val userTable = userProvider.getObject(user.id) ?: UserTable()

            userTable.id = user.id
            // Login and email are lowercased with the default locale before encryption.
            userTable.login = cipherService.encrypt(user.login.lowercase(Locale.getDefault()).toByteArray()) ?: ""
            userTable.firstName = cipherService.encrypt(user.firstName.toByteArray()) ?: ""
            userTable.lastName = cipherService.encrypt(user.lastName.toByteArray()) ?: ""
            userTable.email = cipherService.encrypt(user.email.lowercase(Locale.getDefault()).toByteArray()) ?: ""
            userTable.phone = cipherService.encrypt(user.phone.toByteArray()) ?: ""
            userTable.avatar = user.avatar
            userTable.groups = ArrayList(user.groups)
            userTable.userType = if (user.role === User.Role.BOSS) 1 else 0
            userTable.isEmailVerified = user.isEmailVerified
            userTable.allowSkipMaterials = user.allowSkipMaterials
            userTable.chiefName = if (user.chief.name != null) cipherService.encrypt(user.chief.name!!.toByteArray()) ?: "" else ""
            userTable.chiefPhone = if (user.chief.phone != null) cipherService.encrypt(user.chief.phone!!.toByteArray()) ?: "" else ""
            userTable.chiefEmail = if (user.chief.email != null) cipherService.encrypt(user.chief.email!!.toByteArray()) ?: "" else ""
            userTable.companyId = companyIdProvider.get()
            // These flags come from the in-memory userData, not from the stored record read above.
            userTable.savePassword = userData.savePassword
            userTable.useBiometricAuth = userData.useBiometricAuth
            // A null authType keeps whatever value the record already had.
            authType?.let { userTable.authType = it }
            userTable.lastInputedLoginField = userData.lastInputedLoginField
            // A null rating or points value is stored as 0.
            userTable.rating = user.rating ?: 0
            userTable.points = user.points ?: 0
            userTable.formAnswers = user.formAnswers.map { UserTable.FormAnswer(it.id, it.name, it.value, it.order) }
            userProvider.addObject(userTable)
            // The saved record becomes the working record before the cache is rebuilt from it.
            userData = userTable
            notifyDataChanged()
        }
    }

    fun getBiometryWasShown(): Boolean {
        // This reads the stored account through lastAccount, not the in-memory userData.
        return lastAccount.biometryWasShown
    }

    fun setBiometryWasShown(biometryWasShown: Boolean) {
        userData.biometryWasShown = biometryWasShown
        // The change is saved only when id is above 0, and the cached User is not rebuilt.
        if (userData.id > 0) {
            userProvider.addObject(userData)
        }
    }

    fun setFirstAndLastName(firstName: String?, lastName: String?) {

        // A null name, or a null encryption result, returns before anything is saved. If only
        // lastName returns early, the new firstName stays in userData until a later write.
        userData.firstName = firstName?.toByteArray()?.let { cipherService.encrypt(it) } ?: return
        userData.lastName = lastName?.toByteArray()?.let { cipherService.encrypt(it) } ?: return
        userProvider.addObject(userData)
        notifyDataChanged()
    }

    fun setAccount(
        id: Int,
        login: String,
        password: String,
        savePassword: Boolean,
        useBiometricAuth: Boolean?
    ) {
        // Loads the stored record for this id, or starts a fresh one. The encrypted login is also
        // used as the last inputed login field.
        userData = userProvider.getObject(id) ?: UserTable()
        userData.id = id
        userData.login = cipherService.encrypt(login.toByteArray()) ?: ""
        userData.password = cipherService.encrypt(password.toByteArray()) ?: ""
        userData.savePassword = savePassword
        userData.useBiometricAuth = useBiometricAuth
        userData.lastInputedLoginField = userData.login
        // Stamping the current company id keeps loadUser's company check from replacing this
        // record.
        userData.companyId = companyIdProvider.get()
        userProvider.addObject(userData)
        notifyDataChanged()
    }

    fun resetBiometricShown() {
        // Every stored account is reset, not only the current one; userData is reset as well, so a
        // later write does not restore the old flag.
        userData.biometryWasShown = false
        // Each stored record is changed in place, and then the whole list is written back.
        val users = userProvider.list.map { userTable ->
            userTable.biometryWasShown = false
            userTable
        }
        userProvider.set(users)
    }

    fun notifyDataChanged() {
        // The User is rebuilt immediately, so every change decrypts all fields again.
        userCache = loadUser()
    }

    fun clearUserCache() {
        userCache = null
    }

    fun isLoggedIn(): Boolean {
        // Logged in means the access token is neither null nor empty; the stored profile is not
        // checked.
        return !authStorage.getAccessToken().isNullOrEmpty()
    }
}
