/*
 * Reads stored ConfigurationBean rows through an ORMLite DAO taken from the assembly's
 * ConfigurationDaoProvider. The constructor can throw SQLException when the DAO cannot be set up.
 */
package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Singleton

@Singleton
class ConfigurationProvider @Throws(SQLException::class) constructor() : DaoExtender<Int, ConfigurationBean>(
    BaseApp.getApplication().getAssembly().getInstance(ConfigurationDaoProvider::class.java),
    ConfigurationBean::class.java
) {



    init {
        // With object caching turned off, each query builds new objects from the database.
        dao.setObjectCache(false)
    }


    val lastConfiguration: ConfigurationBean
        get() {
            // Takes the first row the database returns, with no ordering applied.
            val configuration = dao.queryBuilder().queryForFirst()
            // An empty table gives a new default bean, never null.
            return configuration ?: ConfigurationBean()
        }

    fun contains(companyId: Int): Boolean {
        // True when at least one row has this company_id.
        return dao.queryBuilder().where().eq("company_id", companyId).countOf() > 0
    }

}
