/*
 * Implements the shared views' status wording by reading fixed string resources through the given
 * Context.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.commonresources.views.CommonStringProvider
import com.elberex.core.R

/**
 * The status words of the shared views, from the app's strings.
 */
class CommonResourcesStringProvider(private val context: Context) : CommonStringProvider {
    /**
     * Every getter here ignores isFemale and returns the same resource for either value. The text
     * changes only with the app's localisation.
     */
    override fun getSuccess(isFemale: Boolean): String = context.getString(R.string.core_status_success)

    override fun getFailed(isFemale: Boolean): String = context.getString(R.string.core_status_failed)

    override fun getChecked(isFemale: Boolean): String = context.getString(R.string.core_status_checked)

    override fun getNew(isFemale: Boolean): String = context.getString(R.string.core_status_new)

    override fun getInProgress(isFemale: Boolean): String = context.getString(R.string.core_status_in_progress)

    override fun getOnChecking(isFemale: Boolean): String = context.getString(R.string.core_status_on_checking)

    override fun getAssigned(isFemale: Boolean): String = context.getString(R.string.core_status_assigned)
}
