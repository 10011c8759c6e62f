/*
 * Binds one password rule row: each refreshState call writes the item's text, then recolors the
 * text and swaps the indicator icon according to its RuleStatus. Both views are looked up lazily
 * on first use and then reused on every later rebind of this holder.
 */
package com.elberex.core.view.password_rules

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elberex.core.R
import com.elberex.core.utils.TintUtils
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class PasswordRuleHolder<P : Presenter<*, *, *, *>>(view: View, presenter: P) : ScreenViewHolder<PasswordRuleItem, P>(view, presenter) {

    /**
     * Resolved from itemView once; the inflated layout must contain rule_text and
     * status_indicator.
     */
    private val ruleText by lazy { itemView.findViewById<TextView>(R.id.rule_text) }
    private val statusIndicator by lazy { itemView.findViewById<ImageView>(R.id.status_indicator) }

    override fun refreshState(actualData: PasswordRuleItem) {
        ruleText.text = actualData.text
        // All three statuses set both the text color and the icon, so a recycled row never keeps
        // the previous item's look; only VALID swaps the dot for a check.
        when(actualData.status){
            RuleStatus.NONE -> {
                ruleText.setTextColor(ContextCompat.getColor(itemView.context, R.color.section_text))
                statusIndicator.setImageDrawable(TintUtils.setDrawableTint(itemView.context, R.drawable.ic_small_centered_dot, R.color.description_text))
            }
            RuleStatus.INVALID -> {
                ruleText.setTextColor(ContextCompat.getColor(itemView.context, R.color.wrong))
                statusIndicator.setImageDrawable(TintUtils.setDrawableTint(itemView.context, R.drawable.ic_small_centered_dot, R.color.wrong))
            }
            RuleStatus.VALID -> {
                ruleText.setTextColor(ContextCompat.getColor(itemView.context, R.color.headline_text))
                statusIndicator.setImageDrawable(TintUtils.setDrawableTint(itemView.context, R.drawable.ic_check, R.color.correct))
            }
        }
    }
}
