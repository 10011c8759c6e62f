package com.elberex.profile.screens.profile

/**
 * Profile section type codes; each value must stay distinct from the others.
 */
const val TYPE_CONTACTS = 1
const val TYPE_GROUPS = 2
const val TYPE_CHIEF = 3
const val TYPE_FORM_ANSWERS = 4
