/*
 * Gives the login list a PhoneLoginAdapter built with the presenter, so item clicks reach the
 * presenter.
 */
package com.elberex.authorization.screens.login.login_sms.phone_screen

import com.elberex.authorization.screens.login.CommonLoginView
import com.elberex.core.data.components.OnComponentClickListener

class PhoneLoginView : CommonLoginView() {
    override fun createAdapter(): PhoneLoginAdapter {
        return PhoneLoginAdapter(presenter)
    }
}
