/*
 * Saves the login account through UserStorage and reads the last one back, decrypting its fields
 * with CipherService. Both services are taken from the application's assembly when the manager is
 * created, so the application must already exist at that point.
 */
package com.elberex.core.data.user

import com.elberex.core.app.BaseApp
import com.elberex.core.services.CipherService
import java.util.Locale

class UserAccountManager {
	private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
	private val cipherService = BaseApp.getApplication().assembly.getInstance(CipherService::class.java)
	fun saveAccount(id: Int, login: String?, password: String?, savePassword: Boolean, useBiometric: Boolean?) {
		// A null login or password is saved as an empty string.
		userStorage.setAccount(
				id = id,
				login = login.orEmpty(),
				password = password.orEmpty(),
				savePassword = savePassword,
				useBiometricAuth = useBiometric
		)
	}

	fun getLastAccount(): UserAccount {
		val account = userStorage.lastAccount
		val loginList = mutableListOf<String?>()
		val login = cipherService.decrypt(account.login)?.toString(Charsets.UTF_8)
		val phone = cipherService.decrypt(account.phone)?.toString(Charsets.UTF_8)
		val email = cipherService.decrypt(account.email)?.toString(Charsets.UTF_8)
		val password = cipherService.decrypt(account.password)?.toString(Charsets.UTF_8)

		// Login and email are lowercased but phone is not. Fields that fail to decrypt are removed
		// by filterNotNull, so the list can hold zero to three entries.
		loginList.add(login?.lowercase(Locale.getDefault()))
		loginList.add(phone)
		loginList.add(email?.lowercase(Locale.getDefault()))
		return UserAccount(
				account.id,
				login,
				password,
				account.savePassword,
				account.useBiometricAuth,
				cipherService.decrypt(account.lastInputedLoginField)?.toString(Charsets.UTF_8),
				loginList.filterNotNull()
		)
	}
}
