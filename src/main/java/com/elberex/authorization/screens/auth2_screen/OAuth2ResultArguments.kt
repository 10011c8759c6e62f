package com.elberex.authorization.screens.auth2_screen

import com.elberex.screens.ResultScreenArguments

/**
 * Query parameters of the identity provider's redirect, plus the provider "id".
 */
class OAuth2ResultArguments(val data: Map<String, Any>) : ResultScreenArguments()
