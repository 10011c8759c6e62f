/*
 * Stores material view dates; add inserts the item only when no row with its id exists, leaves an
 * existing row untouched and lets SQLException reach the caller.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

class InfoMaterialViewDateProvider @Inject @Throws(SQLException::class) constructor(
	@InfoDao helper: DaoProvider
) : DaoExtender<Int, InfoMaterialViewDate>(helper, InfoMaterialViewDate::class.java) {

	@Throws(SQLException::class)
	fun add(item: InfoMaterialViewDate) {
		dao.createIfNotExists(item)
	}
}
