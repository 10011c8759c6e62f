/*
 * Carries the recovery type, preferred type, code and user input into the edit password screen.
 */
package com.elberex.authorization.screens.edit_password

import com.elberex.screens.ScreenArguments

class EditPasswordArguments(
    val type: String,
    val preferredType: String,
    val code: String,
    val input: String,
) : ScreenArguments
