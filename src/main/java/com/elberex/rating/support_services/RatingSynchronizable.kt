/*
 * Extends the support synchronizable for a module id, and every call for preload data returns a
 * new, empty list.
 */
package com.elberex.rating.support_services

import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.downloadable.Downloadable

class RatingSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {
    override fun getDataForPreload(): List<Downloadable> {
        return ArrayList<Downloadable>()
    }
}
