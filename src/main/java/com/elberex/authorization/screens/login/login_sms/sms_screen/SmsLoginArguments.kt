/*
 * Phone number, resend delay and new-code flag passed to the SMS code screen.
 */
package com.elberex.authorization.screens.login.login_sms.sms_screen

import com.elberex.screens.ScreenArguments

class SmsLoginArguments(val phone: String, val resendTime: Int, val newCode: Boolean) : ScreenArguments
