package com.elberex.discover.screens.list

import com.elberex.core.data.ComponentData
import com.elberex.screens.ScreenArguments

/**
 * A category's title, its material cards and the tag to preselect (null for none).
 */
class DiscoverListArguments(
    val title: String,
    val items: List<ComponentData>,
    val tag: String?
) : ScreenArguments
