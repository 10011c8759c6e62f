package com.elberex.core.screens.profile.progress.month_focus_details

import com.elberex.screens.ScreenArguments

/**
 * The month-focus list takes everything from the server, so it needs no values.
 */
class MonthFocusDetailsScreenArguments : ScreenArguments
