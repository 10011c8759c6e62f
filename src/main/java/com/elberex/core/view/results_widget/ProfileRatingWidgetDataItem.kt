package com.elberex.core.view.results_widget

/**
 * The profile header's rating figure: place in the rating and its points.
 */
class ProfileRatingWidgetDataItem(val place: Int, val points: Int)
