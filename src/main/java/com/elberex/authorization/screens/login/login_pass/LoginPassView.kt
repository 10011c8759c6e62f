/*
 * Login-password view whose list adapter gets the presenter both as the password-provider registry
 * and as the click listener.
 */
package com.elberex.authorization.screens.login.login_pass

import com.elberex.authorization.screens.login.CommonLoginView
import com.elberex.core.data.components.OnComponentClickListener

class LoginPassView : CommonLoginView() {
    /**
     * Both casts require the presenter to implement these two interfaces.
     */
    override fun createAdapter(): LoginPassAdapter {
        return LoginPassAdapter(presenter as LoginPassChangeListener, presenter as OnComponentClickListener)
    }
}
