/*
 * Declares five package-level integer type codes, numbered 1 to 5.
 */
package com.elberex.myteam.screens.employee_details

const val TYPE_CONTACTS = 1
const val TYPE_GROUPS = 2
const val TYPE_CHIEF = 3
const val TYPE_FORM_ANSWERS = 4
const val TYPE_LAST_ACTIVITY = 5
