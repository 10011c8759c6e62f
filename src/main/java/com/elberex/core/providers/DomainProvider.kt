/*
 * Stores Domain rows through the user DAO and can update one row's last-activity value in place.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.Domain
import com.elberex.objectstore.DaoExtender
import com.j256.ormlite.stmt.UpdateBuilder

import java.sql.SQLException

class DomainProvider @Throws(SQLException::class) constructor() :
    DaoExtender<Int, Domain>( BaseApp.application.assembly.getInstance(UserDaoProvider::class.java), Domain::class.java){
    init {
        // The object cache is off so reads come from the database rather than a cached Domain
        // instance.
        dao.setObjectCache(false)
    }

    @Throws(SQLException::class)
    fun updateLastActivity(id: Int,lastActivity: Long) {
        // Issues one UPDATE that sets last_activity on the row whose id matches; database errors
        // surface as SQLException.
        val updateBuilder: UpdateBuilder<Domain, Int> = dao.updateBuilder()
        updateBuilder.updateColumnValue("last_activity", lastActivity)
        updateBuilder.where().idEq(id)
        updateBuilder.update()
    }
}
