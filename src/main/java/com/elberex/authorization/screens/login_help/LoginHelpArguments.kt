/*
 * Input for the help screen: whether to offer password restore.
 */
package com.elberex.authorization.screens.login_help

import com.elberex.screens.ScreenArguments

class LoginHelpArguments(val showRestorePassword: Boolean) : ScreenArguments
