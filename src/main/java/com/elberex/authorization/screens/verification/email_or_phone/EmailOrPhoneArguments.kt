package com.elberex.authorization.screens.verification.email_or_phone

import com.elberex.screens.ScreenArguments

/**
 * type is "phone" or "email".
 */
class EmailOrPhoneArguments(val currentProgress: Int, val maxProgress: Int, val type: String) : ScreenArguments
