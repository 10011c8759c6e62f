/*
 * Result for one requested permission: its name, grant state and rationale hint.
 */
package com.elberex.core.utils

data class Permission(
    val permission: String,
    val isGranted: Boolean,
    val shouldShowRational: Boolean = false
)
