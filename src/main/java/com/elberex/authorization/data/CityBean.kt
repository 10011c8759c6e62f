package com.elberex.authorization.data

/**
 * A city of a region; toString gives the name for list widgets.
 */
class CityBean(val id: Int, val name: String?) {
    override fun toString(): String = name ?: ""
}
