package com.elberex.core.view.adapters

/**
 * An adapter whose rows can be deleted by a swipe: told the adapter position of the swiped row.
 */
interface OnDeleteItemHolder {
    fun onDeleteItem(position: Int)
}
