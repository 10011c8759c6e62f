/*
 * Produces short lowercase deadline text for a node. SUCCESS and FAILURE get fixed passed or
 * not-passed strings. ASSIGNED and WARNING get relative remaining time when the deadline is less
 * than a week away or already past, and otherwise an until-date string. Other statuses give an
 * empty string.
 */
package com.elberex.learningprograms.ui

import android.content.Context
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.learning_programs.R

class NodeDeadlineStringProvider(private val context: Context, private val timeHandler: ElberexTimeHandler) : DeadlineProvider.StatusStringProvider {

    override fun getText(status: StatusMaterial, deadline: Int): CharSequence {
        val time = deadline.toLong()
        return when (status) {
            StatusMaterial.SUCCESS -> context.getString(R.string.common_passed_in_the_deadline_lowercase_text)
            StatusMaterial.FAILURE -> context.getString(R.string.common_not_passed_in_the_deadline_lowercase_text)
            StatusMaterial.ASSIGNED, StatusMaterial.WARNING -> {
                // 604800000 ms = one week
                val isRelativeText = time * 1000 - System.currentTimeMillis() < 604_800_000L

                if (isRelativeText) {
                    timeHandler.getRelativeRemaningTime(deadline)

                } else {
                    context.getString(R.string.common_until_s_text, timeHandler.getDayAndMonth(time))
                }
            }
            else -> ""
        }
    }
}
