/*
 * Initializer for the interactor's lazy favoriteWidgetMapper: fetches
 * FavoriteWidgetDtoToComponentDataMapper from the application assembly on first access of that
 * property.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.profile.FavoriteWidgetDtoToComponentDataMapper

object ProfileMainInteractorSpecialInlinedLazyInjectClosure3 : () -> FavoriteWidgetDtoToComponentDataMapper {
    override fun invoke() = BaseApp.getApplication().assembly.getInstance(
        FavoriteWidgetDtoToComponentDataMapper::class.java
    )
}
