/*
 * Each invoke fetches ContentIconProvider from the application assembly; nothing is cached here,
 * so repeated calls repeat the lookup.
 */
package com.elberex.myteam.screens.materials_tab.track_details

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ContentIconProvider

object TrackDetailsScreenSpecialInlinedLazyInjectClosure2 : () -> ContentIconProvider {
    override fun invoke(): ContentIconProvider {
        return BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)
    }
}
