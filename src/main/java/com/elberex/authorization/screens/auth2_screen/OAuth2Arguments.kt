package com.elberex.authorization.screens.auth2_screen

import com.elberex.screens.ScreenArguments

/**
 * The identity provider to open: its id, start uri, the redirect that ends the flow, the handler type
 * and the title shown in the toolbar.
 */
class OAuth2Arguments(
    val id: Int,
    val uri: String,
    val redirectUri: String,
    val type: String,
    val title: String,
) : ScreenArguments
