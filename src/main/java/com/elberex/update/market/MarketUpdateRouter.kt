/*
 * Starts an update by handing the given url to whichever app handles an ACTION_VIEW intent,
 * launched from the supplied activity.
 */
package com.elberex.update.market

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.elberex.update_api.UpdateRouter

class MarketUpdateRouter(private val activity: Activity) : UpdateRouter {
    override fun startUpdate(url: String) {
        activity.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                // Assigning flags replaces any existing flags with FLAG_ACTIVITY_NEW_TASK alone.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        )
    }
}
