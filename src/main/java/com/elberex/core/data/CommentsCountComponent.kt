/*
 * Component with two comment counts: the count and the new count.
 */
package com.elberex.core.data

class CommentsCountComponent(val count: Int, val newCount: Int)
