/*
 * Adapter for the multiple login screen: for every view type it inflates item_auth_type and wraps
 * it in a TypeAuthViewHolder that reports clicks to the listener given here.
 */
package com.elberex.authorization.screens.login.multiple_login

import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.authorization.screens.login.CommonLoginAdapter
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class MultipleLoginAdapter(val listener: OnComponentClickListener) : CommonLoginAdapter() {
    /**
     * The type and presenter arguments are not used, so every row gets the same holder and layout.
     */
    override fun getSpecViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        TypeAuthViewHolder(itemView = inflateView(parent, R.layout.item_auth_type), listener = listener)
}
