/*
 * Background job that deletes each path collected by the delete collect manager, logging the path,
 * whether it existed and whether deletion succeeded.
 */
package com.elberex.services

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.elberex.core.services.DeleteCollectManager
import android.util.Log
import java.io.File

class DeleteFilesWorker(context: Context, workParams: WorkerParameters) : CoroutineWorker(context, workParams) {

    override suspend fun doWork(): Result {
        DeleteCollectManager().collect().forEach {
            Log.d("WM-My", "file $it")

            val file = File(it)
            Log.d("WM-My","exists ${file.exists()}")
            Log.d("WM-My", "deleted ${file.delete()}")
        }

        Log.d("WM-My", "succeded")

        // Success is reported even when some files were missing or could not be deleted.
        return Result.success()
    }
}
