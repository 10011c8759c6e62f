/*
 * Formats a deadline, given in epoch seconds, for a card: ASSIGNED and WARNING items due within a
 * week show relative remaining time, and everything else shows day and month.
 */
package com.elberex.learningprograms.ui

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.services.time.ElberexTimeHandler

class CardDeadlineStringProvider(private val timeHandler: ElberexTimeHandler) : DeadlineProvider.StatusStringProvider {

    private val showTime = listOf(StatusMaterial.ASSIGNED, StatusMaterial.WARNING)

    override fun getText(status: StatusMaterial, deadline: Int): CharSequence {
        val time = deadline.toLong()
        // 604800000 ms = one week
        return if (time * 1000 - System.currentTimeMillis() < 604_800_000L && status in showTime) {
            timeHandler.getRelativeRemaningTime(deadline)
        } else {
            timeHandler.getDayAndMonth(time)
        }
    }
}
