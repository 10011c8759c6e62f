package com.elberex.core.view.password_rules

/**
 * One line of the password rules list; success is the RuleStatus code of the check.
 */
class PasswordRuleItem(val text: String, success: Int?) {
    val status: RuleStatus = RuleStatus.values().firstOrNull { it.success == success } ?: RuleStatus.NONE
}
