/*
 * Wraps a Context to hand out six localized strings by getter, so callers need no resource ids;
 * each getter makes one getString call, resolved against that context's configuration at call
 * time.
 */
package com.elberex.core.view.password_rules

import android.content.Context

import com.elberex.core.R

class PasswordRulesStringKeysProvider(private val context: Context) {
    fun getLogin(): String {
        return context.getString(R.string.common_login_whom_text)
    }

    fun getFirstName(): String {
        return context.getString(R.string.common_name_whom_text)
    }

    fun getLastName(): String {
        return context.getString(R.string.common_surname_whom_text)
    }

    fun getPhone(): String {
        return context.getString(R.string.common_phone_whom_text)
    }

    fun getEmail(): String {
        return context.getString(R.string.common_email_whom_text)
    }

    fun getPasswordNotMatchText(): String {
        return context.getString(R.string.auth_pass_cannot_match_text)
    }
}
