/*
 * Asks the application assembly for a FilterDataOptionsConverter on each call; as a () ->
 * FilterDataOptionsConverter it can serve as a lazy initializer.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.core.app.BaseApp
import com.elberex.myteam.data.FilterDataOptionsConverter

object MyTeamMainInteractorSpecialInlinedLazyInjectClosure2 : () -> FilterDataOptionsConverter {
    override fun invoke(): FilterDataOptionsConverter {
        return BaseApp.getApplication().assembly.getInstance(FilterDataOptionsConverter::class.java)
    }
}
