/*
 * Lists the profile pages that a parsed profile deeplink can name.
 */
package com.elberex.profile.deeplinks

enum class ProfilePage {
    INFO, FAVORITES, DOWNLOADS, SETTINGS
}
