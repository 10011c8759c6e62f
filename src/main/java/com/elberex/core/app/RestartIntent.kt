/*
 * Like LauncherIntent, but also clears the whole task, so LauncherActivity starts with no earlier
 * activities. A non-empty url becomes the intent data.
 */
package com.elberex.core.app

import android.content.Intent
import android.net.Uri
import com.elberex.core.activity.LauncherActivity

class RestartIntent(url: String? = null) : Intent(BaseApp.getApplication(), LauncherActivity::class.java) {
    init {
        setFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_NEW_TASK
        )
        if (!url.isNullOrEmpty()) {
            data = Uri.parse(url)
        }
    }
}
