/*
 * Screen view for multiple login: the adapter receives the presenter as its click listener, and
 * the help button outside the list forwards clicks to presenter.onLoginHelpClick.
 */
package com.elberex.authorization.screens.login.multiple_login

import android.view.View
import com.elberex.authorization.R
import com.elberex.authorization.screens.login.CommonLoginPresenter
import com.elberex.authorization.screens.login.CommonLoginView
import com.elberex.core.bind

class MultipleLoginView : CommonLoginView() {

    override fun createAdapter(): MultipleLoginAdapter = MultipleLoginAdapter(presenter)

    private val loginHelpBtn: View by bind(R.id.login_help)

    override fun bindView(view: View?) {
        super.bindView(view)
        loginHelpBtn.setOnClickListener {
            presenter.onLoginHelpClick()
        }
    }

    /**
     * Hiding uses GONE, so the button gives up its layout space rather than only turning
     * invisible.
     */
    fun hideHelpLoginBtn(){
        loginHelpBtn.visibility = View.GONE
    }

    fun showHelpLoginBtn(){
        loginHelpBtn.visibility = View.VISIBLE
    }
}
