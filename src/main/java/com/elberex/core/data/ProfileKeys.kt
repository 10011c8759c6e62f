package com.elberex.core.data

import android.content.Context
import com.elberex.R
import javax.inject.Inject

/**
 * The titles of the profile's sections and rows, in the user's language. The profile screens also
 * compare a section's name with them to know which sections fold (forms and groups).
 */
open class ProfileKeys @Inject constructor(context: Context) {

    val forms: String = context.getString(R.string.core_profile_forms_title)
    val phone: String = context.getString(R.string.core_profile_phone_title)
    val email: String = context.getString(R.string.core_profile_email_title)
    val groups: String = context.getString(R.string.core_profile_groups_title)
    val myGroups: String = context.getString(R.string.core_profile_my_groups_title)
    val emptyPhone: String = context.getString(R.string.core_profile_empty_phone)
    val emptyEmail: String = context.getString(R.string.core_profile_empty_email)
    val contacts: String = context.getString(R.string.core_profile_contacts_title)
    val initials: String = context.getString(R.string.core_profile_initials_title)
    val manager: String = context.getString(R.string.core_profile_manager_title)
}
