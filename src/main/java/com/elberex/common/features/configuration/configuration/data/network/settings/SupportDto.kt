/*
 * Groups support contact settings, including separate Android and iOS Intercom keys and an Int
 * time delay; every field may be null.
 */
package com.elberex.common.features.configuration.configuration.data.network.settings

data class SupportDto(
        val faqUrl: String?,
        val intercomAndroidKey: String?,
        val intercomAppId: String?,
        val intercomIosKey: String?,
        val phoneAccount: String?,
        val supportMail: String?,
        val supportTimeDelay: Int?,
        val telegramAccount: String?)
