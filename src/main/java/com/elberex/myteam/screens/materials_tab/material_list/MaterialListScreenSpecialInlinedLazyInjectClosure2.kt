/*
 * Looks up MyTeamAnalyticService in the application assembly each time it is invoked, keeping no
 * reference of its own.
 */
package com.elberex.myteam.screens.materials_tab.material_list

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.MyTeamAnalyticService

/**
 * Ленивый доступ к аналитическому сервису модуля
 */
object MaterialListScreenSpecialInlinedLazyInjectClosure2 : () -> MyTeamAnalyticService {

    override fun invoke(): MyTeamAnalyticService =
        BaseApp.getApplication().assembly.getInstance(MyTeamAnalyticService::class.java)
}
