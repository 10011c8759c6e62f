/*
 * An injectable singleton provider for the "downloads_db" database at schema version 7, holding
 * only the Download table.
 */
package com.elberex.core.data.db

import android.content.Context

import com.elberex.core.data.beans.Download

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadsDaoProvider @Inject constructor(context: Context) : BaseDaoProvider(context, "downloads_db", null, 7) {

    override fun getTables(): Array<Class<*>> {
        return arrayOf(Download::class.java)
    }
}
