/*
 * Category record; as a data class, its equality and copy cover id, name and order.
 */
package com.elberex.tasks.data.models

data class CategoryModel(val id: Int, val name: String, val order: Int)
