package com.elberex.profile.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

/**
 * A null page links to the dashboard; nextPage is used only under [ProfilePage.INFO].
 */
class ProfileFormatterArguments(
    moduleId: Int,
    val page: ProfilePage? = null,
    val nextPage: ProfilePage? = null
) : RouterFormatterArguments(moduleId)
