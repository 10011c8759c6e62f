/*
 * Each invoke fetches MyTeamAnalyticService from the application assembly, acting as a no-argument
 * factory; the object keeps no instance itself.
 */
package com.elberex.myteam.screens.materials_tab.track_details

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.MyTeamAnalyticService

object TrackDetailsScreenSpecialInlinedLazyInjectClosure3 : () -> MyTeamAnalyticService {
    override fun invoke(): MyTeamAnalyticService {
        return BaseApp.getApplication().assembly.getInstance(MyTeamAnalyticService::class.java)
    }
}
