package com.elberex.core.screens.rewards_cmn.fabs

import com.elberex.screens.ScreenArguments

/**
 * The employee to award or fine, and the manager acting.
 */
class FabsArg(val userId: Int, val managerId: Int?) : ScreenArguments
