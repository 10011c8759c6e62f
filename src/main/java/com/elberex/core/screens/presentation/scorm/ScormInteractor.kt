/*
 * Chooses the address the player opens. When downloadStatus is "download", the base content URI is
 * passed through ScormPlayer. In every other case the url with its last extension removed goes to
 * the player, for example "course.zip" becomes "course".
 */
package com.elberex.core.screens.presentation.scorm

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.presentation.PresentationInteractor

class ScormInteractor : PresentationInteractor() {

    private val scormPlayer: ScormPlayer =
        BaseApp.getApplication().assembly.getInstance(ScormPlayer::class.java)

    suspend fun getContentUri(url: String, downloadStatus : String): String {
        return if (downloadStatus == "download")
            getContentUri(url)
        else scormPlayer.getScormUri(url.substringBeforeLast("."))
    }

    override suspend fun getContentUri(url: String): String {
        return scormPlayer.getScormUri(super.getContentUri(url))
    }
}
