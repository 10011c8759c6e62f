/*
 * Each invoke fetches ElberexTimeHandler from the application assembly, so this object serves
 * wherever a no-argument factory of it is needed.
 */
package com.elberex.myteam.screens.materials_tab.track_details

import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler

object TrackDetailsScreenSpecialInlinedLazyInjectClosure : () -> ElberexTimeHandler {
    override fun invoke(): ElberexTimeHandler {
        return BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    }
}
