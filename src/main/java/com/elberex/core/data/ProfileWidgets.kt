package com.elberex.core.data

import com.elberex.core.data.api.ProfileBean
import com.elberex.core.view.results_widget.Widget

/**
 * The profile answer: the user's own data and the widgets of the profile screen.
 */
class ProfileWidgets(
    val profile: ProfileBean,
    val widgets: List<Widget> = emptyList(),
)
