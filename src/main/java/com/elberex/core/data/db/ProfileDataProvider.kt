package com.elberex.core.data.db

import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The last profile details fetched (manager and form answers), per user, so the profile shows
 * them offline; emptied on logout.
 */
@Singleton
class ProfileDataProvider @Inject constructor(daoProvider: ProfileDaoProvider) :
    DaoExtender<Int, ProfileDataBean>(daoProvider, ProfileDataBean::class.java) {

    fun dropData() {
        try {
            deleteAll()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
}
