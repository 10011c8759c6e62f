/*
 * Inflates the empty-support layout and shows or hides its one support button on the presenter's
 * call. A tap on the button goes to the presenter's onSupportClick.
 */
package com.elberex.core.screens.empty_support

import android.view.View
import com.elberex.core.R
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.base.AndroidView

class EmptySupportAndroidView: AndroidView<EmptySupportPresenter>() {
    /**
     * Looked up on first access, so it is only resolved once root exists.
     */
    private val support: ElberexButtonView by lazy {
        root.findViewById<ElberexButtonView>(R.id.support)
    }
    override fun bindView(view: View) {
        support.setOnClickListener { presenter.onSupportClick() }
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_empty_support
    }

    fun showSupportButton() {
        support.visibility = View.VISIBLE
    }

    fun hideSupportButtons() {
        support.visibility = View.GONE
    }
}
