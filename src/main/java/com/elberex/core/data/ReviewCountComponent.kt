/*
 * Component holding an integer count of reviews for an item.
 */
package com.elberex.core.data

class ReviewCountComponent(val count: Int)
