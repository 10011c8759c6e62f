/*
 * Two navigation commands, each naming a Screen class to open with optional arguments. Forward and
 * Replace differ only by type, so a handler must choose behaviour by class.
 */
package com.elberex.core.experemental.navigation

import com.elberex.common_utils.navigation.LegacyNavigation
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

class ScreenNavigation {
    class Forward(val clazz: Class<out Screen<*, *, *, *, *>>, val args: ScreenArguments? = null) : LegacyNavigation()
    class Replace(val clazz: Class<out Screen<*, *, *, *, *>>, val args: ScreenArguments? = null) : LegacyNavigation()
}
