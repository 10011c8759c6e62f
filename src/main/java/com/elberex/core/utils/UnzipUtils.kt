/*
 * Extracts zip archives into a directory on the IO dispatcher, either from a stream or from a
 * file. File.unzip opens the file and passes the stream to InputStream.unzip. That function reads
 * entries in order, skips directory entries, creates parent folders as needed, copies each file
 * entry and returns the destination's absolute path.
 */
package com.elberex.core.utils

import android.os.Build
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Содержимое входного потока разархивируется и распаковывается в папку
 * [destDirectory]
 *
 * @return путь до папки
 */
suspend fun InputStream.unzip(destDirectory: String): String {
    val destDir = File(destDirectory)
    withContext(Dispatchers.IO) {
        if (!destDir.exists()) {
            destDir.mkdirs()
        }
        // From API 24 entry names are decoded as windows-1251; older versions use the UTF-8
        // default of the one-argument constructor.
        val zipInput = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ZipInputStream(
                this@unzip,
                Charset.forName("windows-1251")
            )
        } else {
            ZipInputStream(this@unzip)
        }
        // The sequence is lazy, so the final toList is what drives extraction. Each copyTo reads
        // until the zip stream reports the end of the current entry. use closes the buffered
        // wrapper and, through it, the zip and source streams.
        BufferedInputStream(zipInput).use { input ->
            generateSequence { zipInput.nextEntry }
                /**
                 * Папки пропускаем
                 */
                .filterNot { it.isDirectory }
                .map { entry ->
                    val file = File(destDir, entry.name)
                    // Не даём записи архива выйти за пределы папки назначения
                    if (!file.canonicalPath.startsWith(destDir.canonicalPath + File.separator)) {
                        // The appended separator keeps a sibling folder such as out2 from passing
                        // as out. A rejected entry aborts extraction, and files already written
                        // stay in place.
                        throw IOException("Zip entry is outside of the target directory: ${entry.name}")
                    }
                    val parentFile = file.parentFile
                    if (parentFile != null && !parentFile.exists()) {
                        file.parentFile?.mkdirs()
                    }
                    /**
                     * Копируем его
                     */
                    FileOutputStream(file).use { output ->
                        input.copyTo(output)
                    }
                }
                .toList()
        }
    }
    return destDir.absolutePath
}

/**
 * Содержимое файла разархивируется и распаковывается в папку
 *
 * @param destDirectory папка назначения
 * @return путь до конечной папки
 *
 * @see unzip
 */
suspend fun File.unzip(
    destDirectory: String = arrayOf(
        this.parent,
        this.nameWithoutExtension
    ).filterNotNull().joinToString(File.separator)
): String {
    // By default it extracts next to the archive into a folder named after it, so /sdcard/pack.zip
    // goes to /sdcard/pack. A file with no parent extracts to a relative pack.
    return withContext(Dispatchers.IO) {
        FileInputStream(this@unzip).unzip(destDirectory)
    }
}
