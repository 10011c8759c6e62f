package com.elberex.authorization.screens.verification.code

import com.elberex.screens.ScreenArguments

/**
 * type is "phone" or "email"; inputedValue is the address the code was sent to.
 */
class CodeArguments(
    val type: String,
    val inputedValue: String,
    val currentProgress: Int,
    val maxProgress: Int,
) : ScreenArguments
