package com.elberex.authorization.services

/**
 * Gives the update rule in force.
 */
fun interface UpdateRuleProvider {
    fun get(): UpdateRule
}
