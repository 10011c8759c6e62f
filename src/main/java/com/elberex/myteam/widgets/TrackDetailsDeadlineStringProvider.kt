/*
 * Builds the deadline text for a material as a DeadlineProvider.StatusStringProvider. It picks a
 * string resource by status, turns it into a format string and fills in the deadline as rendered
 * by ElberexTimeHandler.
 */
package com.elberex.myteam.widgets

import android.content.Context
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.myteam.R

internal class TrackDetailsDeadlineStringProvider(
    private val context: Context,
    private val timeHandler: ElberexTimeHandler
) : DeadlineProvider.StatusStringProvider {

    override fun getText(status: StatusMaterial, deadline: Int): CharSequence {
        val format = when (status) {
            StatusMaterial.WARNING -> {
                context.getString(R.string.common_pass_by_date_text)
            }
            StatusMaterial.SUCCESS -> {
                // SUCCESS and FAILURE append " %s" to their resource, while WARNING and ASSIGNED
                // use the resource as the format unchanged, so any date placeholder for those two
                // must already be in the string.
                context.getString(R.string.common_passed_in_the_deadline_text) + " %s"
            }
            StatusMaterial.FAILURE -> {
                context.getString(R.string.common_not_passed_in_the_deadline_text) + " %s"
            }
            StatusMaterial.ASSIGNED -> {
                context.getString(R.string.common_pass_by_date_text)
            }
            else -> {
                // Any other status returns an empty string before the deadline is formatted.
                return ""
            }
        }
        return String.format(format, timeHandler.getDateWithInTimeWeekDayAndSeparator(deadline))
    }
}
