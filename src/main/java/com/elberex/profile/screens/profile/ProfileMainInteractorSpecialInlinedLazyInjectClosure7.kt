/*
 * Initializer for the interactor's lazy deadlineWidgetMapper: fetches
 * DeadlineWidgetDtoToComponentDataMapper from the application assembly on first access of that
 * property.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.profile.DeadlineWidgetDtoToComponentDataMapper

object ProfileMainInteractorSpecialInlinedLazyInjectClosure7 : () -> DeadlineWidgetDtoToComponentDataMapper {
    override fun invoke() = BaseApp.getApplication().assembly.getInstance(
        DeadlineWidgetDtoToComponentDataMapper::class.java
    )

}
