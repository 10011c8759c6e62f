/*
 * Wraps a Rating or a loading marker as a typed list entry with a mutable selection flag.
 */
package com.elberex.rating.screens.main.holders

import com.elberex.rating.data.beans.Rating

class RatingItem(
    val type: Int,
    val obj: Any,
    var isSelected: Boolean = false
) {
    /**
     * Unchecked cast: a loading item holds Unit, so reading this throws ClassCastException; check
     * isRating first.
     */
    val rating: Rating
        get() = obj as Rating

    fun isLoading(): Boolean {
        return type == typeLoading
    }

    fun isRating(): Boolean {
        return type == typeRating
    }

    companion object {
        const val typeRating = 0
        const val typeLoading = 1

        @JvmStatic
        fun rating(item: Rating) = RatingItem(typeRating, item)

        @JvmStatic
        fun loading() = RatingItem(typeLoading, Unit)
    }
}
