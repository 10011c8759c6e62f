/*
 * Component holding two attempt counts, current and total, both fixed.
 */
package com.elberex.core.data

class AttemptsComponent(val current: Int, val total: Int)
