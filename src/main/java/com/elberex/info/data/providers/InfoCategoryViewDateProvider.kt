package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

/**
 * Category view dates recorded on this device and not yet sent to the server.
 */
class InfoCategoryViewDateProvider @Inject @Throws(SQLException::class) constructor(
    @InfoDao helper: DaoProvider
) : DaoExtender<Int, InfoCategoryViewDate>(helper, InfoCategoryViewDate::class.java)
