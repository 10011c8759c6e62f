/*
 * Extends the common login list adapter with a help row type. Rows carrying IsHelpComponent are
 * built as AuthHelpViewHolder, and every other type falls through to the base adapter. Spec rows
 * that the base asks for become OAuth button holders, and all holders share one click listener.
 */
package com.elberex.authorization.screens.login.login_oauth

import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.authorization.screens.login.CommonLoginAdapter
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsHelpComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class LoginOAuthAdapter(
        private val listener: OnComponentClickListener
) : CommonLoginAdapter() {
    companion object {
        /**
         * Must differ from every view type the base adapter returns, or those rows would be
         * inflated as help rows.
         */
        const val HELP_SPEC_TYPE = 4
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return if (type == HELP_SPEC_TYPE) {
            AuthHelpViewHolder(inflateView(parent, R.layout.item_login_help), listener)
        } else {
            super.onCreateViewHolder(parent, type, presenter)
        }
    }

    override fun getSpecViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Returns an OAuth button holder whatever the requested type is.
        return AuthViewHolder(inflateView(parent, R.layout.item_oauth), listener)
    }

    override fun getItemViewType(position: Int): Int {
        // Help is checked first, so a row containing IsHelpComponent is a help row whatever else
        // it holds.
        return if (getItem(position).contains(IsHelpComponent)) HELP_SPEC_TYPE else super.getItemViewType(position)
    }
}
