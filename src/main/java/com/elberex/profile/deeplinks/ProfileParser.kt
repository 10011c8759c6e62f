/*
 * Turns a deeplink's path into ProfileParsedData by calling getNextSegmentOrNull at most twice.
 */
package com.elberex.profile.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

class ProfileParser : LinkParser<ProfileParsedData> {

    /**
     * Преобразует [Deeplink] в профильную ссылку
     */
    override fun parse(deeplink: Deeplink): ProfileParsedData {
        var page: ProfilePage? = null
        val nextSegmentOrNull = deeplink.getNextSegmentOrNull()
        // Any first segment other than "info", including none, returns data with no page set.
        if (nextSegmentOrNull != "info") {
            return ProfileParsedData(
                deeplink = deeplink
            )
        }
        when (deeplink.getNextSegmentOrNull()) {
            "favorites" -> page = ProfilePage.FAVORITES
            "downloads" -> page = ProfilePage.DOWNLOADS
            "settings" -> page = ProfilePage.SETTINGS
        }
        // After "info", an unknown or missing segment returns just INFO; "info/favorites", for
        // example, returns INFO plus FAVORITES.
        if (page == null) {
            return ProfileParsedData(deeplink, ProfilePage.INFO)
        }
        return ProfileParsedData(deeplink, ProfilePage.INFO, page)
    }
}
