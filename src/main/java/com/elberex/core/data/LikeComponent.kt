/*
 * Component pairing the liked and likes integers of an item.
 */
package com.elberex.core.data

class LikeComponent(val liked: Int, val likes: Int)
