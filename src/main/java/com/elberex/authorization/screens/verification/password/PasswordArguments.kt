/*
 * Carries the step's progress and whether registration led to it.
 */
package com.elberex.authorization.screens.verification.password

import com.elberex.screens.ScreenArguments

class PasswordArguments(val currentProgress: Int, val maxProgress: Int, val fromRegistration: Boolean) : ScreenArguments
