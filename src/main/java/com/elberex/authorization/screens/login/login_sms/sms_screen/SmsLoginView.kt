/*
 * Shows the SMS login screen, whose adapter is built with this screen's presenter.
 */
package com.elberex.authorization.screens.login.login_sms.sms_screen

import com.elberex.authorization.screens.login.CommonLoginView
import com.elberex.core.data.components.OnComponentClickListener

class SmsLoginView : CommonLoginView() {

    override fun createAdapter(): SmsLoginAdapter {
        return SmsLoginAdapter(presenter)
    }

}
