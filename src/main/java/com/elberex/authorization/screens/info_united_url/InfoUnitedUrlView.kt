/*
 * A bottom sheet that shows a description text followed by the sales email as a tappable link; a
 * tap passes the plain email address to the presenter's openEmail. It uses a transparent
 * background and is locked to portrait only on phones, with the tablet flag supplied by injection.
 */
package com.elberex.authorization.screens.info_united_url

import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.core.makeLinkString
import com.elberex.core.setDeeplinkText
import com.elberex.core.string
import com.elberex.core.container_manager.animators.ScreenAnimator
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import javax.inject.Inject

class InfoUnitedUrlView @Inject constructor(
    @IsTablet private val isTablet: Boolean
) : BottomSheetView<InfoUnitedUrlPresenter>(), ScreenAnimator {

    private lateinit var ourClientTextView: TextView

    override fun getLayoutId() = R.layout.screen_frame_info_united_url

    /**
     * Portrait is forced only when not on a tablet; tablets keep free rotation.
     */
    override fun isForcePortrait(): Boolean = !isTablet
    override fun isTransparent(): Boolean = true

    override fun bindView(view: View) {
        val descriptionText = string(context, R.string.auth_become_our_client_text)
        val supportEmailText = string(context, R.string.common_ekvio_sales_team_email_text)
        ourClientTextView = view.findViewById(R.id.our_client_text)

        // With "%s %s.", a description "Text" and a link "mail" give "Text mail.", so the email
        // always ends the sentence and gets the full stop.
        val descriptionTextWithEmail =
            FORMAT_OUT_CLIENTS.format(descriptionText, supportEmailText.makeLinkString())

        ourClientTextView.setDeeplinkText(
            text = descriptionTextWithEmail,
        ) {
            // The raw address is passed here, not the link-formatted string built for display.
            presenter.openEmail(supportEmailText)
        }
    }

    private companion object {
        private const val FORMAT_OUT_CLIENTS = "%s %s."
    }
}
