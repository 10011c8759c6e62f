/*
 * Page position of a list answer; PageBean.nextPage compares currentPage with pagesCount.
 */
package com.elberex.core.data.api

import java.io.Serializable

class Pagination(
    val currentPage: Int,
    val pagesCount: Int,
    val perPage: Int,
    val totalCount: Int
) : Serializable
