/*
 * Holds the same timing fields as VerifyBean, but keeps the new-code flag as an Int instead of a
 * Boolean.
 */
package com.elberex.authorization.data

class VerifyCodeBean(
        val resendTime: Int,
        val expireTime: Int,
        val isNewCode: Int
)
