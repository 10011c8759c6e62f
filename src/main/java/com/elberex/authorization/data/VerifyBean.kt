/*
 * Verification timing data: a resend time, an expiry time and a Boolean flag for whether the code
 * is new.
 */
package com.elberex.authorization.data

class VerifyBean(
        val resendTime: Int,
        val expireTime: Int,
        val isNewCode: Boolean
)
