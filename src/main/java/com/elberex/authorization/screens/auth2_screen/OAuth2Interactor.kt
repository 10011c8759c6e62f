package com.elberex.authorization.screens.auth2_screen

import com.elberex.screens.types.base.interactor.Interactor

/**
 * The identity provider page needs no data of its own; the result goes back to the login screen.
 */
class OAuth2Interactor : Interactor()
