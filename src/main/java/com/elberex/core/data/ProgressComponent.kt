package com.elberex.core.data

class ProgressComponent(var count: Float, val max: Float) {
    constructor(count: Int, max: Int) : this(count.toFloat(), max.toFloat())

    // Any mix of number types; the maximum is 100 (a percentage) when not given.
    constructor(count: Number, max: Number = 100f) : this(count.toFloat(), max.toFloat())
}
