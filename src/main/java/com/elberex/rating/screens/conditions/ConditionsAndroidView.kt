/*
 * The view half of the conditions screen: bindView wires up the text view and the confirm button,
 * and the presenter later pushes in either the loaded text or a connection error.
 */
package com.elberex.rating.screens.conditions

import android.view.View
import android.widget.TextView
import com.elberex.core.toMarkDown
import com.elberex.core.services.Notifier
import com.elberex.rating.R
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

/**
 * The rating rules text (markdown) with a confirm button that closes the screen.
 */
class ConditionsAndroidView @Inject constructor() : AndroidView<ConditionsPresenter>() {

    /**
     * Set in bindView, so showConditions must not run before it, or the lateinit access throws.
     */
    private lateinit var conditions: TextView

    override fun getLayoutId(): Int = R.layout.dialog_conditions

    override fun bindView(rootView: View) {
        conditions = rootView.findViewById(R.id.conditions)
        rootView.findViewById<View>(R.id.confirm_btn).setOnClickListener { presenter.onConfirmClick() }
    }

    fun showConditions(text: String) {
        conditions.toMarkDown(text)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }
}
