/*
 * A component row that shows password rules as a nested vertical list. The list is set up once
 * when the holder is created. On each refresh, refreshState reads the PasswordRulesComponent out
 * of the ComponentData map, which is keyed by class. If that component or its rules are missing,
 * the adapter keeps the rules it showed before.
 */
package com.elberex.authorization.screens.verification

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.PasswordRulesComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.view.password_rules.PasswordRulesAdapter

class PasswordRulesHolder(view: View) : ComponentHolder(view) {

    private val passwordRules by lazy { view.findViewById<RecyclerView>(R.id.password_rules) }

    init {
        // The inner adapter is created once per holder and reused across refreshes. Only its items
        // change.
        passwordRules.adapter = PasswordRulesAdapter(presenter)
        passwordRules.setHasFixedSize(true)
        passwordRules.layoutManager = LinearLayoutManager(view.context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
    }

    override fun refreshState(actualData: ComponentData) {
        val component = actualData.data[PasswordRulesComponent::class.java] as? PasswordRulesComponent
        component?.rules?.run {
            (passwordRules.adapter as PasswordRulesAdapter<*>).items = this
        }
    }
}
