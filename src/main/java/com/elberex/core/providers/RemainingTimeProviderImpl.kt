/*
 * Formats the time left until a deadline given in epoch seconds as a count of days, hours or
 * minutes.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler

class RemainingTimeProviderImpl : RemainingTimeProvider {

    private val timeHandler =
        BaseApp.getApplication().getAssembly().getInstance(ElberexTimeHandler::class.java)

    private val stringProvider =
        BaseApp.getApplication().getAssembly().getInstance(StringProvider::class.java)

    override fun getTime(deadline: Long): String {
        // The deadline is in seconds, so it is scaled to milliseconds before the current time is
        // subtracted. A past deadline gives a negative difference.
        val timeDiffInMillis: Long = deadline * 1000 - System.currentTimeMillis()
        // More than 24 h selects days, 1 to 24 h inclusive selects hours, and anything less,
        // including negatives, selects minutes. For example, 5,400,000 ms (90 minutes) takes the
        // hour branch.
        return when {
            timeDiffInMillis > 86_400_000L -> stringProvider.getCountDays(
                timeHandler.countDays(timeDiffInMillis)
            )
            timeDiffInMillis in 3_600_000L..86_400_000L -> {
                stringProvider.getCountHours(
                    timeHandler.countHours(timeDiffInMillis)
                )
            }
            else -> stringProvider.getCountMinutes(
                timeHandler.countMinutes(timeDiffInMillis)
            )

        }
    }
}
