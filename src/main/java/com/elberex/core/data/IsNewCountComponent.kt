/*
 * Component holding a count that holders can change in place.
 */
package com.elberex.core.data

class IsNewCountComponent(var count: Int)
