/*
 * Opens an email app addressed to the configured support mail. The subject is optional, and the
 * body can hold the app version, Android release, SDK level and device name. The recipient can be
 * replaced through mailTo() or start's email argument. If no app handles the intent, a toast is
 * shown instead.
 */
package com.elberex.core.screens.support_chooser

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

/** ************************************************************************
 *
 * Email external application launcher
 *
 * ************************************************************************ */
class EmailAppLauncher @Inject constructor() : ExternalAppLauncher {

    /**
     * Both values come from the application assembly when the launcher is created.
     */
    private val manager = BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)
    private val appVersion = BaseApp.application.assembly.getNamedInstance(String::class.java, AppVersion::class.java)
    private var mailTo: String? = null

    /**
     * The default recipient is read once here and may be null if no support mail is configured.
     */
    init {
        val support = manager.getConfiguration().support
        mailTo = support?.mail
    }

    /**
     * For example, manufacturer "samsung" and model "SM-A515F" give "Samsung SM-A515F". A model
     * that already starts with the manufacturer name is used alone, with its first letter
     * capitalized.
     */
    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.startsWith(manufacturer)) {
            capitalize(model)
        } else {
            capitalize(manufacturer) + " " + model
        }
    }


    override fun start(
        subject: String?,
        additionalInfo: Boolean,
        email: String?
    ) {
        val application = BaseApp.application ?: return
        // A non-null email replaces mailTo for this call and for every later call on this
        // instance.
        email?.let { mailTo = it }
        try {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:")
            // Needed because the activity is started from the application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            if (additionalInfo) intent.putExtra(Intent.EXTRA_TEXT, userAdditionalInfo(application, appVersion))
            application.startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
            Toast.makeText(application, R.string.common_not_installed_email_app, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sets the recipient and returns this, so it can be chained before start().
     */
    fun mailTo(value: String?): EmailAppLauncher {
        mailTo = value
        return this
    }

    /**
     * Only the first character changes: "xiaomi" gives "Xiaomi". Null or empty input gives "".
     */
    private fun capitalize(s: String?): String {
        if (s == null || s.isEmpty()) {
            return ""
        }
        val first = s[0]
        return if (Character.isUpperCase(first)) {
            s
        } else {
            Character.toUpperCase(first).toString() + s.substring(1)
        }
    }

    /**
     * Fills the common_system_info_email string with the version, "release (sdk)" and the device
     * name, in that order.
     */
    private fun userAdditionalInfo(context: BaseApp, version: String): String =
        context.resources.getString(
            R.string.common_system_info_email,
            version,
            "${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})",
            getDeviceName()
        )


}
