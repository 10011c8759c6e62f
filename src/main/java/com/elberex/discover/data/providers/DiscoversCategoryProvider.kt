package com.elberex.discover.data.providers

import com.elberex.discover.DiscoverDao
import com.elberex.discover.data.beans.DiscoverCategoryBean
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The stored categories of the video channel.
 */
@Singleton
class DiscoversCategoryProvider @Inject @Throws(SQLException::class) constructor(
    @DiscoverDao daoProvider: DaoProvider
) : DaoExtender<Int, DiscoverCategoryBean>(daoProvider, DiscoverCategoryBean::class.java)
