package com.elberex.core.data.api

import java.io.Serializable

/** The paging part of a list answer; [nextPage] is null on the last page. */
class PageBean(val pagination: Pagination? = null) : Serializable {
    fun nextPage(): Int? = pagination?.let {
        if (it.currentPage < it.pagesCount) it.currentPage + 1 else null
    }
}
