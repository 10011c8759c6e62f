package com.elberex.categories.data.model

/**
 * A learning tag as the tag chips show it; equal by value, so a set of tags keeps each tag once.
 */
data class TagModel(val id: Int, val name: String)
