/*
 * Supplies the phone login screen's list with PhoneLoginViewHolder instances built from
 * item_phone_login. The one click listener it receives is passed to every holder, so all their
 * actions reach the same handler.
 */
package com.elberex.authorization.screens.login.login_sms.phone_screen

import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.authorization.screens.login.CommonLoginAdapter
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class PhoneLoginAdapter(val listener: OnComponentClickListener):
    CommonLoginAdapter() {

    override fun getSpecViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // The view type and presenter are ignored, and every call inflates a new view.
        return PhoneLoginViewHolder(inflateView(parent, R.layout.item_phone_login), listener)
    }
}
