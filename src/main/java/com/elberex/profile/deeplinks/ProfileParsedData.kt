package com.elberex.profile.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

/**
 * A null page is the dashboard; INFO is the profile, and nextPage the screen stacked over it.
 */
class ProfileParsedData(
    deeplink: Deeplink,
    val page: ProfilePage? = null,
    val nextPage: ProfilePage? = null
) : ParsedData(deeplink)
