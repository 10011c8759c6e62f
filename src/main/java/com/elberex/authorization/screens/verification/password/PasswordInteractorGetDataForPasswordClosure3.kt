package com.elberex.authorization.screens.verification.password

import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.PasswordRulesComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.view.password_rules.PasswordRuleItem

/**
 * The password rules row; it is the third row of the step, which the presenter refreshes as the
 * password is typed.
 */
internal class PasswordInteractorGetDataForPasswordClosure3(
    private val passRules: List<PasswordRuleItem>,
) : (ComponentData) -> Unit {
    override fun invoke(data: ComponentData) {
        with(data) {
            +TypeIdComponent(VerificationAdapter.TYPE_PASSWORD_RULES)
            +PasswordRulesComponent(passRules)
            +AdapterPositionComponent(2)
        }
    }
}
