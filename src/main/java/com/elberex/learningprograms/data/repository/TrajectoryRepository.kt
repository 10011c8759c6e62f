package com.elberex.learningprograms.data.repository

import com.elberex.core.providers.DeadlineProvider
import com.elberex.learningprograms.data.models.TrajectoryModel

/**
 * Every lookup here returns an empty result: lists are empty, fetch reports false and getItemById
 * gives null, so callers must handle the no-data case.
 */
class TrajectoryRepository(
    private val deadlineProvider: DeadlineProvider,
) {
    private val trajectoryMockList: List<TrajectoryModel> = emptyList()

    suspend fun getList(): List<TrajectoryModel> = emptyList() //TODO:запросить данные с сервера

    suspend fun fetch() = false

    suspend fun getItemById(id: Int): TrajectoryModel? = null //TODO:найти траекторию по id

    suspend fun getByCategoryId(categoryId: Int): List<TrajectoryModel> = //TODO:запросить все траектории с определённым categoryId
        emptyList()
}
