/*
 * Fills a JSON builder with the fields for registering a push token. These are the project id as
 * app_id, the token, fixed service and os values, and the Android release version.
 */
package com.elberex.mobileservice.gms

import android.os.Build
import com.elberex.core.utils.JsonObjectBuilder

internal class GmsApiServiceSendTokenClosure2(
    private val projectId: String,
    private val token: String
) : (JsonObjectBuilder) -> Unit {

    override fun invoke(builder: JsonObjectBuilder) {
        builder.to("app_id", projectId)
        builder.to("token", token)
        builder.to("service", "firebase")
        builder.to("os", "android")
        // A release without a dot (e.g. "11") is sent as "11.0"
        builder.to("version", Build.VERSION.RELEASE!!.run { if (!contains(".")) "$this.0" else this })
    }
}
