/*
 * Splash input: an optional deeplink, which is null when there is none.
 */
package com.elberex.authorization.screens.splash

import com.elberex.screens.ScreenArguments

class SplashArguments(val deeplink: String?) : ScreenArguments
