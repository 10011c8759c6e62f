/*
 * Adds path segments to the given Url and returns its string. Only the INFO page adds segments, so
 * a null or any other page leaves the link as it came. For example, INFO with nextPage DOWNLOADS
 * gives .../info/downloads, while INFO with nextPage null or INFO gives .../info.
 */
package com.elberex.profile.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

/**
 * Builds dashboard/{moduleId}[/info[/favorites|downloads|settings]], the form [ProfileParser] reads.
 */
internal class ProfileFormatter : RouterFormatter<ProfileFormatterArguments>() {

    override fun formatArguments(data: ProfileFormatterArguments, url: Url): String {
        if (data.page == ProfilePage.INFO) {
            url.addPathSegment(INFO)
            when (data.nextPage) {
                ProfilePage.FAVORITES -> url.addPathSegment(FAVORITES)
                ProfilePage.DOWNLOADS -> url.addPathSegment(DOWNLOADS)
                ProfilePage.SETTINGS -> url.addPathSegment(SETTINGS)
                else -> Unit
            }
        }
        return url.stringUrl
    }

    companion object {
        private const val INFO = "info"
        private const val FAVORITES = "favorites"
        private const val DOWNLOADS = "downloads"
        private const val SETTINGS = "settings"
    }
}
