/*
 * Request body for info/clear-is-new, carrying category ids and material ids in separate lists.
 */
package com.elberex.core.features.is_new.data.network

class InfoIsNewPostDto(
    val htmlCategories: List<Int>,
    val materials: List<Int>
)
