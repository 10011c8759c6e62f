/*
 * Resolves the DownloadManager from the application's assembly whenever invoked, wrapping that
 * lookup in a singleton no-argument function object.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.services.DownloadManager

object LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure6 : Function0<DownloadManager> {
    override fun invoke(): DownloadManager {
        return BaseApp.application.assembly.getInstance(DownloadManager::class.java)
    }
}
