/*
 * Carries the resendTime and expireTime integers and the isNewCode flag; all three fields are
 * read-only.
 */
package com.elberex.authorization.data.models

class RestorePasswordDataModel(
    val resendTime: Int,
    val expireTime: Int,
    val isNewCode: Boolean
)
