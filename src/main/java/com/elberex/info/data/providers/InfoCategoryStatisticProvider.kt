package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

/**
 * The stored statistics (new mark, view date) of the info categories.
 */
class InfoCategoryStatisticProvider @Inject @Throws(SQLException::class) constructor(
    @InfoDao helper: DaoProvider
) : DaoExtender<Int, InfoCategoryStatistic>(helper, InfoCategoryStatistic::class.java)
