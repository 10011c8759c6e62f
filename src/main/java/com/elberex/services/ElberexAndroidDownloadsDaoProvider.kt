/*
 * Database provider for the download queue: a database named "downloads" at version 10 holding the
 * queued downloadable table.
 */
package com.elberex.services

import android.content.Context
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.downloadable.DatabaseQueueDownloadable

class ElberexAndroidDownloadsDaoProvider(context: Context)
    : BaseDaoProvider(context, "downloads", null, 10) {

    override fun getTables(): Array<Class<*>> = arrayOf(DatabaseQueueDownloadable::class.java)

}
