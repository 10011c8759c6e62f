/*
 * Wraps one list row with its view type; TYPE_LOADING rows carry no data and, by equals, never
 * match any row, so the adapter's duplicate checks skip them.
 */
package com.elberex.core.view.pagination

class PaginationData<DATA_HOLDER>(val type: Int, val data: DATA_HOLDER?) {
    fun isLoadingType(): Boolean {
        return type == TYPE_LOADING
    }

    // Items without data are never equal to anything
    override fun equals(other: Any?): Boolean {
        return type == (other as PaginationData<*>).type && data != null && data == other.data
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    companion object {
        const val TYPE_LOADING = 0
    }
}
