/*
 * Rule states with integer codes: NONE -1, VALID 1, INVALID 0.
 */
package com.elberex.core.view.password_rules

enum class RuleStatus(val success: Int?) {
    NONE(-1), VALID(1), INVALID(0)
}
