/*
 * Feeds a list of password rules into rows built by PasswordRuleHolder, passing the presenter
 * given at construction to each holder.
 */
package com.elberex.core.view.password_rules

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class PasswordRulesAdapter<P : Presenter<*, *, *, *>>(presenter: P) : ListAdapter<P, PasswordRuleItem, ScreenViewHolder<PasswordRuleItem, P>>(presenter) {

    /**
     * Assigning a new list replaces the data and redraws every row through notifyDataSetChanged,
     * with no diffing.
     */
    var items: List<PasswordRuleItem> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: P): ScreenViewHolder<PasswordRuleItem, P> {
        // The view type is ignored, so every row uses the same layout and holder.
        return PasswordRuleHolder(inflateView(parent, R.layout.password_rule_layout), presenter)
    }

    override fun getItem(position: Int): PasswordRuleItem {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
