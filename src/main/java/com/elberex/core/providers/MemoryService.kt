/*
 * Reports device storage as a pair of free bytes then total bytes. On Android O and later it adds
 * up every external files directory whose storage volume can be found, reading the primary volume
 * from StorageStatsManager for the default UUID and other volumes from the directory's own file
 * system. On older versions it multiplies StatFs block counts for the data directory by the block
 * size. The Context is taken from the app assembly when the instance is created.
 */
package com.elberex.core.providers

import android.app.usage.StorageStatsManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import com.elberex.core.app.BaseApp
import javax.inject.Singleton

@Singleton
class MemoryService {

    var context: Context = BaseApp.getApplication().getAssembly()
        .getInstance(Context::class.java)

    fun getStorageInfo(): Pair<Long, Long> {
        val space: Pair<Long, Long>
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val externalFilesDirs = context.getExternalFilesDirs(null)
            val storage = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val uuid = StorageManager.UUID_DEFAULT
            val stats =
                context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager

            // Each ?.let below adds a non-null Long, so these sums start at zero and stay
            // non-null.
            var totalBytes: Long? = 0L
            var freeBytes: Long? = 0L

            // The primary volume is measured through StorageStatsManager, others through the file system
            for (file in externalFilesDirs) {
                storage.getStorageVolume(file)?.apply {
                    totalBytes = totalBytes?.let {
                        it + if (isPrimary) stats.getTotalBytes(uuid) else file.totalSpace
                    }

                    freeBytes = freeBytes?.let {
                        it + if (isPrimary) stats.getFreeBytes(uuid) else file.freeSpace
                    }
                }
            }
            space = Pair(freeBytes ?: 0L, totalBytes ?: 0L)
        } else {
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            // Block size and counts are Longs, so the products are 64-bit. For example, 1,000,000
            // available blocks of 4096 bytes gives 4,096,000,000 free bytes.
            val blockSize: Long = stat.blockSizeLong
            val totalBlocks: Long = stat.blockCountLong
            val availableBlocks: Long = stat.availableBlocksLong
            space = Pair(
                availableBlocks * blockSize,
                totalBlocks * blockSize
            )
        }
        return space
    }
}
