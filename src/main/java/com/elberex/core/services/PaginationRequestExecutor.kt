/*
 * Fetches consecutive pages through the subclass's executeRequest and collects them into result.
 * It stops once the counted objects reach the total given by pagination, which the loop reads
 * after each request.
 */
package com.elberex.core.services

import com.elberex.core.data.api.Pagination

/**
 * Выполняет запросы на получение данных у сервера с учетом пагинации
 */
abstract class PaginationRequestExecutor<NetworkModel> {

    var result: MutableList<NetworkModel> = mutableListOf()
    var currentCountDownloadedObject = 0

    /**
     * Настройки пагинации
     */
    fun setPagination(pagination: Pagination) {
        this.pagination = pagination
    }

    abstract suspend fun executeRequest(page: Int): List<NetworkModel>?

    /**
     * @param startPage номер стартовой страницы
     */
    suspend fun run(startPage: Int = 1): List<NetworkModel> {

        var page = startPage

        var result = executeRequest(page)

        while (true) {

            // Progress is counted in perPage steps. With totalCount 45 and perPage 20, the count
            // is 20, 40 and 60 after pages 1, 2 and 3, so the loop returns after page 3.
            currentCountDownloadedObject += pagination?.perPage ?: 0
            val maxObject = pagination?.totalCount ?: 1

            result?.let(this.result::addAll)
            // The next page follows currentPage from pagination when it is set, otherwise the
            // local counter.
            page = pagination?.currentPage ?: page
            page++

            if (currentCountDownloadedObject >= maxObject) {
                return this.result
            }

            result = executeRequest(page)

        }
    }

    private var pagination: Pagination? = null
}
