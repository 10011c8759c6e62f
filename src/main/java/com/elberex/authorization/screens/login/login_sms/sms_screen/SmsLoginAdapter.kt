/*
 * Supplies the SMS login list with one kind of row: each item is inflated from item_sms_login into
 * an SmsLoginViewHolder that shares the click listener given at construction.
 */
package com.elberex.authorization.screens.login.login_sms.sms_screen

import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.authorization.screens.login.CommonLoginAdapter
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class SmsLoginAdapter(val listener: OnComponentClickListener) : CommonLoginAdapter() {
    override fun getSpecViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // The type and presenter arguments are not used, so every row gets this same layout and
        // holder.
        return SmsLoginViewHolder(inflateView(parent, R.layout.item_sms_login), listener)
    }
}
