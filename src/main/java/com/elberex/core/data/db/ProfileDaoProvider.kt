/*
 * Supplies the "profile_db" database at version 8, with one table for ProfileDataBean, as a single
 * injected instance.
 */
package com.elberex.core.data.db

import android.content.Context

import com.elberex.core.data.beans.ProfileDataBean

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProfileDaoProvider @Inject constructor(context: Context) : BaseDaoProvider(context, "profile_db", version = 8) {

    override fun getTables(): Array<Class<*>> {
        return arrayOf(
            ProfileDataBean::class.java
        )
    }

}
