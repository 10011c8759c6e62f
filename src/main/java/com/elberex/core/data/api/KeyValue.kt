/*
 * Pairs a key with a value, an Int type code from the companion constants (default typeNone) and
 * an optional parent id.
 */
package com.elberex.core.data.api

class KeyValue(val key: String, val value: String, val type: Int = 0, val parentId: Int? = null) {
    companion object {
        const val typeNone = 0
        const val typePhone = 1
        const val typeEmail = 2
        const val typePhoneEmpty = 3
        const val typeEmailEmpty = 4
        const val typeChiefEmail = 5
        const val typeChiefPhone = 6
        const val typeGroup = 7
        const val typeForm = 8
    }
}
