/*
 * Asks the application assembly for a FilterRepository on each call; as a () -> FilterRepository
 * it can serve as a lazy initializer.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.core.app.BaseApp
import com.elberex.myteam.data.FilterRepository

object MyTeamMainInteractorSpecialInlinedLazyInjectClosure : () -> FilterRepository {
    override fun invoke(): FilterRepository {
        return BaseApp.getApplication().assembly.getInstance(FilterRepository::class.java)
    }
}
