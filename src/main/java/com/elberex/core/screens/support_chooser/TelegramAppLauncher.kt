package com.elberex.core.screens.support_chooser

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

/** ************************************************************************
 *
 * Telegram external application launcher
 *
 * ************************************************************************ */
class TelegramAppLauncher @Inject constructor(
    private val configurationManager: ConfigurationManager
) : ExternalAppLauncher {

    companion object {
        /**
         * The configured account name is appended directly after "domain=".
         */
        private const val TELEGRAM_URL = "tg://resolve?domain="
    }

    override fun start(
        subject: String?,
        additionalInfo: Boolean,
        email: String?
    ) {
        val application = BaseApp.application ?: return
        val support = configurationManager.getConfiguration().support
        // Ends silently when the configuration has no support block or no Telegram name.
        val telegram = support?.telegram ?: return
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // Needed because the activity is started from the application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = Uri.parse(TELEGRAM_URL + telegram)
            application.startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
            Toast.makeText(application, R.string.common_mes_app_not_install_hint_text, Toast.LENGTH_SHORT).show()
        }
    }


}
