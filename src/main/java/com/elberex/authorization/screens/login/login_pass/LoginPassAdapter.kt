/*
 * Supplies the login/password row holder for the login screen list and hands each new holder to
 * loginPassListener, so the listener can read the fields through it.
 */
package com.elberex.authorization.screens.login.login_pass

import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.authorization.screens.login.CommonLoginAdapter
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class LoginPassAdapter(val loginPassListener: LoginPassChangeListener,private val onComponentClickListener: OnComponentClickListener) : CommonLoginAdapter() {

    override fun getSpecViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>,
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val holder =
            LoginPasswordViewHolder(
                this.inflateView(
                    parent,
                    R.layout.item_login_password,
                ),
                onComponentClickListener
            )
        // Each holder is registered as soon as it is built, whatever the type argument, so the
        // listener is given every login/password holder this adapter creates.
        loginPassListener.setLoginPassProvider(holder)
        return holder
    }
}
