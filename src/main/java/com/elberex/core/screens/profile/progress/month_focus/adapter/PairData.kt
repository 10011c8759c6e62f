package com.elberex.core.screens.profile.progress.month_focus.adapter

/**
 * What a tap on a month-focus item hands to the presenter: the kind of item, with the data that a
 * subclass adds.
 */
open class PairData(val monthFocus: String)
