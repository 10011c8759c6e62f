package com.elberex.core.screens.select_screen

import com.elberex.screens.ResultScreenArguments

/**
 * The result of a group picker that asks to drop the group id from the list it was picked for.
 */
class RemoveGroupArguments(val id: Int) : ResultScreenArguments()
