package com.elberex.profile.screens.deadline_content

import com.elberex.core.data.ComponentData
import com.elberex.screens.ScreenArguments

/**
 * The widget's title and the materials it lists.
 */
class DeadlineContentArguments(val title: String, val items: List<ComponentData>) : ScreenArguments
