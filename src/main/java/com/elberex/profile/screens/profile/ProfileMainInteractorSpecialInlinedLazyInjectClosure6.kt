/*
 * Initializer for the interactor's lazy programWidgetMapper: fetches
 * ProgramWidgetDtoToComponentDataMapper from the application assembly on first access of that
 * property.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.profile.ProgramWidgetDtoToComponentDataMapper

object ProfileMainInteractorSpecialInlinedLazyInjectClosure6 : () -> ProgramWidgetDtoToComponentDataMapper {
    override fun invoke() = BaseApp.getApplication().assembly.getInstance(
        ProgramWidgetDtoToComponentDataMapper::class.java
    )

}
