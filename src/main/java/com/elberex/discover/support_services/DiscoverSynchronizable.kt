/*
 * A synchronizable for the module with no preload downloads; everything else comes from
 * SupportSynchronizable.
 */
package com.elberex.discover.support_services

import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.downloadable.Downloadable

class DiscoverSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {
    override fun getDataForPreload(): List<Downloadable> {
        return emptyList()
    }
}
