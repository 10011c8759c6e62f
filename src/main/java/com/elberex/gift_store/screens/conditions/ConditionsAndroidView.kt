/*
 * Shows the store's conditions of receiving gifts as markdown in one text view, and a long notice
 * when they can't be loaded.
 */
package com.elberex.gift_store.screens.conditions

import android.view.View
import android.widget.TextView
import com.elberex.core.services.Notifier
import com.elberex.core.toMarkDown
import com.elberex.gift_store.R
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

/**
 * The conditions text (markdown).
 */
class ConditionsAndroidView @Inject constructor() : AndroidView<ConditionsPresenter>() {

    /**
     * Set in bindView; calling showConditions before that fails, because the lateinit is still
     * unset.
     */
    private lateinit var conditions: TextView

    override fun getTitle(): String = context.getString(R.string.giftstore_terms_of_receiving_gifts_title)

    override fun getLayoutId(): Int = R.layout.screen_shop_conditions

    override fun bindView(rootView: View) {
        conditions = rootView.findViewById(R.id.conditions)
    }

    fun showConditions(text: String) {
        conditions.toMarkDown(text)
    }

    /**
     * The presenter calls this when loading the conditions fails; the text view is left as it was.
     */
    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }
}
