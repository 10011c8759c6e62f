package com.elberex.myteam.screens.reports

/** A report group header was tapped: it was [expanded] before the tap. */
interface OnExpandClick {
    fun onClick(expanded: Boolean, adapterPosition: Int)
}
