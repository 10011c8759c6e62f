/*
 * Turns a deadline given in epoch seconds into a text count of the time left. It picks seconds,
 * minutes, hours or days by how many milliseconds remain. The time helper and string source are
 * taken from the application's assembly when the object is built.
 */
package com.elberex.learningprograms.data

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.time.ElberexTimeHandler

class DeadlineUtils {

    private val timeHandler: ElberexTimeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    private val stringProvider: StringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)

    fun getTime(seconds: Int): String {

        val currentTime = System.currentTimeMillis()
        // The Long literal keeps the product in Long, because epoch seconds times 1000 would
        // overflow Int.
        val deadlineTime = seconds*1000L

        // Thresholds are tested smallest first, so 90,000 ms left fails the one-minute test and
        // yields minutes. A deadline already past gives a negative gap and lands in seconds.
        return when {

            (deadlineTime-currentTime) < 60000L  -> {
                stringProvider.getCountSeconds(
                    timeHandler.countSeconds(deadlineTime-currentTime).toLong()
                )
            }
            (deadlineTime-currentTime) < 3600000L -> {
                stringProvider.getCountMinutes(
                    timeHandler.countMinutes(deadlineTime-currentTime).toLong()
                )
            }

            (deadlineTime-currentTime) < 86400000L -> {
                stringProvider.getCountHours(
                    timeHandler.countHours(deadlineTime-currentTime).toLong()
                )
            }

            else -> {
                stringProvider.getCountDays(
                    timeHandler.countDays(deadlineTime-currentTime).toLong()
                )
            }
        }
    }

}
