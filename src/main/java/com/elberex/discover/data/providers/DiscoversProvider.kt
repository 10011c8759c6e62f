/*
 * Gives ORMLite access to the stored video channel materials, keyed by their integer id, through
 * the shared DaoExtender.
 */
package com.elberex.discover.data.providers

import com.elberex.discover.DiscoverDao
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The stored materials of the video channel.
 */
@Singleton
class DiscoversProvider @Inject @Throws(SQLException::class) constructor(
    @DiscoverDao daoProvider: DaoProvider
) : DaoExtender<Int, DiscoverBean>(daoProvider, DiscoverBean::class.java) {

    /**
     * Null when the lookup yields no material or the material has no name.
     */
    fun getDiscoverName(id: Int): String? = getObject(id)?.name
}
