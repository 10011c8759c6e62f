/*
 * Wraps a single immutable integer rating value.
 */
package com.elberex.core.data

class RatingComponent(val rating: Int)
