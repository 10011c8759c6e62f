package com.elberex.core.services

/**
 * A named queue of tasks; scopes of lower priority value run first.
 */
data class Scope(val value: String, val priority: Int) : Comparable<Scope> {
    override fun compareTo(other: Scope): Int =
        compareValuesBy(this, other, { it.priority }, { it.value })
}
