/*
 * Carries one password policy entry as plain nullable values; data class equality compares all
 * eleven fields, so identical entries compare equal.
 */
package com.elberex.common.features.configuration.configuration.data.network.settings

data class PasswordPolicyCollectionDto(
        val allowRepeatingChars: Int?,
        val hint: String?,
        val id: Int?,
        val order: Int?,
        val repeatingCharsCount: Int?,
        val type: String?,
        val useEmail: Int?,
        val useFirstName: Int?,
        val useLastName: Int?,
        val useLogin: Int?,
        val usePhone: Int?)
