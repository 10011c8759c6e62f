package com.elberex.core.data

class ProgressComponent(var count: Float, val max: Float) {
    constructor(count: Int, max: Int) : this(count.toFloat(), max.toFloat())
}
