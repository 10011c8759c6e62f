/*
 * Shows the OAuth login list, with an adapter that takes the presenter as its click listener and a
 * recycler view set to fixed size.
 */
package com.elberex.authorization.screens.login.login_oauth

import android.view.View

import com.elberex.authorization.screens.login.CommonLoginView
import com.elberex.core.data.components.OnComponentClickListener

class LoginOAuthView : CommonLoginView() {

    override fun createAdapter(): LoginOAuthAdapter {
        return LoginOAuthAdapter(presenter as OnComponentClickListener)
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        recyclerView.setHasFixedSize(true)
    }
}
