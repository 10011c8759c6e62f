/*
 * A DAO-backed store of UserTable rows.
 */
package com.elberex.core.providers

import com.elberex.core.data.user.UserTable
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The signed-in users, one a company.
 */
@Singleton
class UserProvider @Inject constructor(daoProvider: UserDaoProvider) :
    DaoExtender<Int, UserTable>(daoProvider, UserTable::class.java) {

    /**
     * Returns the first row whose company id matches, or null when none does. The query sets no
     * order.
     */
    fun getByCompanyId(companyId: Int): UserTable? =
        dao.queryBuilder().where().eq(UserTable.COLUMN_COMPANY_ID, companyId).queryForFirst()
}
