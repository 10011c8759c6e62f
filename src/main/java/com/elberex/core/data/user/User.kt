/*
 * Holds a user's profile, groups, role, login preferences and form answers in mutable fields, with
 * the skip-materials permission kept as an integer flag.
 */
package com.elberex.core.data.user

import com.elberex.common_api.data.model.FileModel
import com.elberex.core.data.api.GroupBean

class User(
		var id: Int,
		var login: String,
		var firstName: String,
		var lastName: String,
		var email: String,
		var phone: String,
		var avatar: FileModel?,
		var groups: List<GroupBean>,
		var role: Role,
		var isEmailVerified: Boolean,
		var allowSkipMaterials: Int,
		var chief: Chief,
		var savePassword: Boolean? = null,
		var useBiometric: Boolean? = null,
		var rating: Int? = null,
		var points: Int? = null,
		var formAnswers: List<FormAnswer> = emptyList()
) {
	/**
	 * These are the two values allowSkipMaterials is expected to hold.
	 */
	companion object {
		const val ALLOW = 1
		const val DISALLOW = 0
	}
	enum class Role {
		BOSS, USER
	}

	/**
	 * Only exactly 1 counts as allowed, so 0 or any other number, such as 2, gives false.
	 */
	fun isAllowSkipMaterials() = (allowSkipMaterials == ALLOW)

	/**
	 * The order value is carried as given and is not used to sort anything here.
	 */
	class FormAnswer(
		val id: Int,
		val name: String,
		val value: String,
		val order: Int
	)
}
