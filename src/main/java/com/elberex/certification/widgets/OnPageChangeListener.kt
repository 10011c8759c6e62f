package com.elberex.certification.widgets

/** Told when the questions pager settles on another page. */
interface OnPageChangeListener {
    fun onPageChanged(position: Int)
}
