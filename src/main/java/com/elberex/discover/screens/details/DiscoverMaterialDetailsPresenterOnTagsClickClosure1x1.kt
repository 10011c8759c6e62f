/*
 * Implements a one-argument function that ignores the component data passed to it.
 */
package com.elberex.discover.screens.details

import com.elberex.core.data.ComponentData

internal object DiscoverMaterialDetailsPresenterOnTagsClickClosure1x1 : Function1<ComponentData, Unit> {
    override fun invoke(it: ComponentData) = Unit
}
