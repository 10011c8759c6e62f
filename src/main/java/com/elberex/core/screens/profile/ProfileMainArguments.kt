package com.elberex.core.screens.profile

import com.elberex.screens.ScreenArguments

/**
 * Arguments of a profile main screen (the user's own profile or an employee's).
 */
interface ProfileMainArguments : ScreenArguments
