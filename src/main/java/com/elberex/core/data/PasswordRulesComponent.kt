package com.elberex.core.data

import com.elberex.core.view.password_rules.PasswordRuleItem

/** The password rules shown under a password field, with each one's state; replaced as the user types. */
class PasswordRulesComponent(var rules: List<PasswordRuleItem>?)
