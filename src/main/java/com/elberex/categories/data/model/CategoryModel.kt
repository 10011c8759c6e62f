/*
 * Immutable category value; data-class equality compares id, name and order together.
 */
package com.elberex.categories.data.model

data class CategoryModel(
    val id: Int,
    val name: String,
    val order: Int,
)
