/*
 * Describes one support entry; value, count and image default to an empty string or zero, and only
 * count can change after construction.
 */
package com.elberex.authorization.data.models

class SupportItemModel(
        val type: String,
        val title: String,
        val value: String = "",
        var count: Int = 0,
        val image: Int = 0
)
