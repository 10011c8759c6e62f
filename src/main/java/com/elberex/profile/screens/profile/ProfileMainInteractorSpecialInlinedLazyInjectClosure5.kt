/*
 * Initializer for the interactor's lazy monthFocusWidgetMapper: fetches
 * MonthFocusWidgetDtoToComponentDataMapper from the application assembly on first access of that
 * property.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.profile.MonthFocusWidgetDtoToComponentDataMapper

object ProfileMainInteractorSpecialInlinedLazyInjectClosure5 : () -> MonthFocusWidgetDtoToComponentDataMapper {
    override fun invoke() = BaseApp.getApplication().assembly.getInstance(
        MonthFocusWidgetDtoToComponentDataMapper::class.java
    )

}
