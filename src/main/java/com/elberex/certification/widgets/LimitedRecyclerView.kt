package com.elberex.certification.widgets

/** The pager's list, whose scrolling by touch can be switched off: core's list of that kind. */
typealias LimitedRecyclerView = com.elberex.core.view.LimitedRecyclerView
