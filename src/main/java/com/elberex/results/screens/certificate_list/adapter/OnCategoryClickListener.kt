/*
 * Callback through which a header row asks for its group to be toggled.
 */
package com.elberex.results.screens.certificate_list.adapter

interface OnCategoryClickListener {
    fun onCategoryClick(position: Int, isExpanded: Boolean)
}
