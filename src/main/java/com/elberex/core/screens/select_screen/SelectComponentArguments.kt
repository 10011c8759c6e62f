package com.elberex.core.screens.select_screen

import com.elberex.screens.ScreenArguments

/**
 * Where the picker opens: the group (parentId, parentTitle) and the item chosen so far (id, title);
 * id equal to parentId means nothing is chosen yet.
 */
class SelectComponentArguments(
    val parentId: Int,
    val id: Int,
    val parentTitle: String?,
    val title: String,
) : ScreenArguments
