/*
 * Holds a category's id, title and order as read-only values.
 */
package com.elberex.myteam.data.model

class CategoryItem(
    val id: Int,
    val title: String,
    val order: Int
)
