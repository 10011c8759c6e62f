package com.elberex.core.view.results_widget

/**
 * The profile header's results figure: percent of materials completed out of count.
 */
class ProfileResultsWidgetDataItem(val percent: Int, val count: Int)
