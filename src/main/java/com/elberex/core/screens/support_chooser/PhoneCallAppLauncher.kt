/*
 * Dials from the application context, which is why the intent needs the new-task flag.
 */
package com.elberex.core.screens.support_chooser

import android.content.Intent
import android.net.Uri
import com.elberex.core.app.BaseApp
import javax.inject.Inject

/**
 * Opens the dialer with a phone number filled in.
 */
class PhoneCallAppLauncher @Inject constructor() {

    fun start(phone: String?) {
        // A null phone gives a bare tel: uri, so the dialer opens empty.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone.orEmpty()}"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        BaseApp.getApplication().startActivity(intent)
    }
}
