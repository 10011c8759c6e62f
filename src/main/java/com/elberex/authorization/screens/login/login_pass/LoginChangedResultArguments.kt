package com.elberex.authorization.screens.login.login_pass

import com.elberex.screens.ResultScreenArguments

/**
 * Sent back to the login screen after the password was changed, so the stored password is dropped.
 */
class LoginChangedResultArguments : ResultScreenArguments()
