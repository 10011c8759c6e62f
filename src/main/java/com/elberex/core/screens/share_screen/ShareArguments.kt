package com.elberex.core.screens.share_screen

import com.elberex.screens.ScreenArguments

/**
 * The downloaded file to share, by its url, and its title.
 */
class ShareArguments(val title: String?, val url: String) : ScreenArguments
