/*
 * Pairs a numeric value with its ItemType unit and a text description.
 */
package com.elberex.authorization.data.models

class LoginLockTimerItemModel(val type: ItemType,
                              val value: Int,
                              val description: String) {
    /**
     * The units run from largest to smallest: day, hour, minute, second.
     */
    enum class ItemType {
        DAY,
        HOUR,
        MINUTE,
        SECOND
    }
}
