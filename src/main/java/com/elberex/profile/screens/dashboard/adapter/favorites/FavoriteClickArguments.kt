/*
 * Bundles the clicked component data with an optional click-source label.
 */
package com.elberex.profile.screens.dashboard.adapter.favorites

import com.elberex.core.data.ComponentData

class FavoriteClickArguments(val actualData: ComponentData,
                             val clickOn: String? = null)
{
}
