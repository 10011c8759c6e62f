package com.elberex.results.screens.kpi.conditions

import android.view.View
import android.widget.TextView
import com.elberex.core.toMarkDown
import com.elberex.results.R
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

/**
 * The KPI accrual conditions as markdown text, one paragraph a KPI; the button closes the screen.
 */
class ConditionsAndroidView @Inject constructor() : AndroidView<ConditionsPresenter>() {

    private lateinit var conditions: TextView

    override fun getLayoutId(): Int = R.layout.dialog_conditions

    override fun bindView(rootView: View) {
        conditions = rootView.findViewById(R.id.conditions)
        rootView.findViewById<View>(R.id.confirm_btn).setOnClickListener { presenter.back() }
    }

    fun showConditions(list: List<String>) {
        conditions.toMarkDown(list.joinToString("\n\n"))
    }
}
