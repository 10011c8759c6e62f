/*
 * Keeps learning programs in one in-memory LearningProgramsDatabase that add merges into and clear
 * empties. Reads return either that cache itself or a new database holding only the requested
 * programs.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.MemoryStorage
import com.elberex.learningprograms.data.db.tables.LearningProgram

/***
 * Class used to store LearningPrograms data in memory
 */
class LearningProgramsMemoryStorage :
    MemoryStorage<LearningProgramsDatabase> {

    /**
     * LearningPrograms cache
     */
    private val cache = LearningProgramsDatabase()

    override fun getByIds(vararg ids: Int): LearningProgramsDatabase {

        return if (ids.isEmpty()) {
            // With no ids the cache object itself is returned, so callers see later changes made
            // through add or clear.
            cache
        } else {
            val filteredLearningPrograms = mutableListOf<LearningProgram>()
            val learningPrograms = cache.learningPrograms

            learningPrograms.forEach { lp ->
                if (lp.id in ids) {
                    filteredLearningPrograms.add(lp)
                }
            }
            // Only learningPrograms is passed, so the other fields of this new database take their
            // default values.
            LearningProgramsDatabase(learningPrograms = filteredLearningPrograms)
        }
    }

    override val hasCache get() = cache.isNotEmpty()
    override fun clear() {
        cache.learningPrograms = listOf()
    }

    override fun add(newData: LearningProgramsDatabase) {
        val newList = mutableListOf<LearningProgram>().apply {
            addAll(cache.learningPrograms)
            // Dropping entries equal to incoming ones before appending keeps such programs from
            // being stored twice, and incoming programs end up after the existing ones.
            removeAll(newData.learningPrograms)
            addAll(newData.learningPrograms)
        }
        cache.learningPrograms = newList
    }
}
