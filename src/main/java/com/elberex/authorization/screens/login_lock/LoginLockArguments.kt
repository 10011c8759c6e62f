package com.elberex.authorization.screens.login_lock

import com.elberex.screens.ScreenArguments

/**
 * seconds is how long the login stays locked.
 */
class LoginLockArguments(val seconds: Int) : ScreenArguments
