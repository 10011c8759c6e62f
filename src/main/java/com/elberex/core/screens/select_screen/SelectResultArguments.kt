package com.elberex.core.screens.select_screen

import com.elberex.screens.ResultScreenArguments

/**
 * The item picked in the group parentId: its id and its name.
 */
class SelectResultArguments(val parentId: Int, val id: Int, val name: String) : ResultScreenArguments()
