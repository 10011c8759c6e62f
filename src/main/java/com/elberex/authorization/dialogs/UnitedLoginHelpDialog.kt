/*
 * Builds a closable, cancelable bottom sheet from an info layout. Its text joins a client
 * invitation with the sales team email shown as a link, and tapping the link hands that email to
 * the email app launcher.
 */
package com.elberex.authorization.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.makeLinkString
import com.elberex.core.setDeeplinkText
import com.elberex.core.dialogs.CustomBottomSheetDialog
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.string

class UnitedLoginHelpDialog(
    private val emailAppLauncher: EmailAppLauncher
) : Dialog() {

    override fun create(context: Context): android.app.Dialog {
        // Inflating with a null parent and attachToRoot false leaves the view detached, so the
        // bottom sheet builder can take it as its content.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.screen_frame_info_united_url, null, false)

        val clientText = context.string(R.string.auth_become_our_client_text)
        val email = context.string(R.string.common_ekvio_sales_team_email_text)

        view.findViewById<TextView>(R.id.our_client_text).setDeeplinkText(
            FORMAT_OUT_CLIENTS.format(clientText, email.makeLinkString())
        ) { emailAppLauncher.start("", true, email) }

        return CustomBottomSheetDialog.Builder(context)
            .view(view)
            .closable(true)
            .cancelable(true)
            .build()
    }

    companion object {
        /**
         * Joins the client text and the linked email with a space and ends with a period, for
         * example "text email.".
         */
        private const val FORMAT_OUT_CLIENTS =
            "%s %s."
    }
}
