/*
 * Declares the ORMLite-backed database complain_db at version 1, holding only the complaint table.
 */
package com.elberex.complain.data.db

import android.content.Context
import com.elberex.core.data.db.BaseDaoProvider

class ComplainDatabase(context: Context) : BaseDaoProvider(context, "complain_db", null, 1) {
    override fun getTables(): Array<Class<*>?> {
        return arrayOf(ComplainTable::class.java)
    }
}
