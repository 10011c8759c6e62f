/*
 * Contact details of a chief: name, email and phone, any of which may be null.
 */
package com.elberex.core.data.user

import java.io.Serializable

data class Chief(
    val name: String?,
    val email: String?,
    val phone: String?
) : Serializable
