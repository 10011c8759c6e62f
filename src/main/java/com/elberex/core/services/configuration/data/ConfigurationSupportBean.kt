package com.elberex.core.services.configuration.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The company's support contacts.
 */
class ConfigurationSupportBean(
    @SerializedName("faq_url") @JvmField val faq: String?,
    @SerializedName("intercom_android_key") val intercomKey: String?,
    @SerializedName("intercom_app_id") val intercomAppId: String?,
    @SerializedName("phone_account") @JvmField val phone: String?,
    @SerializedName("support_mail") @JvmField val mail: String?,
    @SerializedName("telegram_account") val telegram: String?,
    @SerializedName("support_time_delay") val supportTimeDelay: Int?
) : Serializable
