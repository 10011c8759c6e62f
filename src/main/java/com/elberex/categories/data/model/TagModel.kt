/*
 * Holds a tag's id and name; equal when both match.
 */
package com.elberex.categories.data.model

data class TagModel(
    val id: Int,
    val name: String,
)
