/*
 * Has the same three read-only fields as RestorePasswordDataModel: resendTime, expireTime and
 * isNewCode.
 */
package com.elberex.authorization.data.models

class VerifyModel(
    val resendTime: Int,
    val expireTime: Int,
    val isNewCode: Boolean
)
