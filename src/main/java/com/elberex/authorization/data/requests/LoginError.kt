/*
 * Gson reads the JSON key expires_in into the nullable Int property expiresIn.
 */
package com.elberex.authorization.data.requests

import com.google.gson.annotations.SerializedName

internal class LoginError(
    @SerializedName("expires_in")
    val expiresIn: Int?
)
