/*
 * Keeps a list of timestamps per event name. startEvent resets the list, while checkpoints and
 * endEvent append to it. For example, a start at 1000 and a checkpoint at 1300 return 300, an end
 * at 1500 returns 200, and getTimeTotal gives 500.
 */
package com.elberex.core.utils

import javax.inject.Singleton

@Singleton
class TimeLogger {

    private val timingMap = mutableMapOf<String, MutableList<Long>>()

    fun startEvent(event: String) {
        timingMap[event] = mutableListOf(System.currentTimeMillis())
    }

    fun checkPointEvent(event: String): Long {
        // An unstarted event gets its first stamp here and returns 0, because a single stamp has
        // no interval.
        timingMap.getOrPut(event) { mutableListOf() }.add(System.currentTimeMillis())
        return getTimeList(event).lastOrNull() ?: 0L
    }

    fun endEvent(event: String): Long {
        checkPointEvent(event)
        return getTimeList(event).lastOrNull() ?: 0L
    }

    fun getTimeTotal(event: String): Long {
        return timingMap[event]?.let {
            (it.lastOrNull() ?: 0L) - (it.firstOrNull() ?: 0L)
        } ?: 0L
    }

    fun getTimeList(event: String): List<Long> {
        return timingMap[event]?.let {
            val resultArray = mutableListOf<Long>()
            for (i in 1 until it.size) {
                resultArray.add(it[i] - it[i - 1])
            }
            resultArray
        } ?: emptyList()
    }

}
