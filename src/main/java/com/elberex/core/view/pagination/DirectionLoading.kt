/*
 * Names which list end a page load targets: top or bottom.
 */
package com.elberex.core.view.pagination

enum class DirectionLoading {
    TOP_LOADING,
    BOTTOM_LOADING
}
