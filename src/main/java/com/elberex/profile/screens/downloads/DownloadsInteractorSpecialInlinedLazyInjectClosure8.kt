/*
 * Returns the InfoRepository registered in the application's assembly, looking it up on every
 * invocation.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.info.services.repo.InfoRepository

object DownloadsInteractorSpecialInlinedLazyInjectClosure8 : () -> InfoRepository {
    override fun invoke(): InfoRepository {
        return BaseApp.application.assembly.getInstance(InfoRepository::class.java)
    }
}
