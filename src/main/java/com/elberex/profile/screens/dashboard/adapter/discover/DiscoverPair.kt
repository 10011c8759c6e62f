/*
 * Bundles a Discover with a callback that re-renders its holder.
 */
package com.elberex.profile.screens.dashboard.adapter.discover

import com.elberex.core.view.results_widget.Discover

public class DiscoverPair(public val discover: Discover, public val refresh: (Discover)->Unit)
