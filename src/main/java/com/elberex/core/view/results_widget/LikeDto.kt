package com.elberex.core.view.results_widget

/**
 * One like change sent from a dashboard widget: like is 1 to like the material and 0 to take the
 * like back.
 */
class LikeDto(
    val id: Int,
    val like: Int,
)
