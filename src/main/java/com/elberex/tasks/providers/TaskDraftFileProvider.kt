/*
 * Copies a picked content URI into app storage under filesDir/draft_files and later removes such
 * copies. storeFile reads the display name and size, compares the size with free device space,
 * copies the bytes, and returns the copy's file URI string. deleteFile and deleteUselessFiles
 * accept those same strings. All three run on Dispatchers.IO.
 */
package com.elberex.tasks.providers

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.core.net.toFile
import com.elberex.core.getAvailableSpaceOnDevice
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TaskDraftFileProvider(val context: Context) {

    companion object {
        const val DIR_NAME_DRAFT_FILES = "draft_files"
    }

    class ContentFile(val uri: Uri, val name: String, val size: Long)

    private val directory = File(context.filesDir, DIR_NAME_DRAFT_FILES)

    val freeSpace: Long
        get() = context.getAvailableSpaceOnDevice()

    internal fun getInternalFile(fileName: String) = File(directory, fileName)

    suspend fun storeFile(contentUri: String): String = withContext(Dispatchers.IO) {
        val uri = Uri.parse(contentUri)
        val resolver = context.contentResolver
        // A null cursor throws an IOException with no message; the result of moveToFirst is not
        // checked, so an empty cursor fails in getString.
        val contentFile = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)
                ?.use { cursor ->
                    cursor.moveToFirst()
                    ContentFile(
                            uri = uri,
                            name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)),
                            size = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE))?.toLong() ?: 0L
                    )
                } ?: throw IOException()

        if (contentFile.size > freeSpace) {
            throw IOException("no space available for ${contentFile.size} ")
        }

        // For "report.pdf" at millis 1000 this gives "1000.pdf"; a name without a dot keeps the
        // whole name, so "notes" gives "1000.notes". Two stores in the same millisecond with the
        // same extension write to one file.
        val fileName = System.currentTimeMillis().toString() + "." + contentFile.name.substringAfterLast(".")
        val internalFile = getInternalFile(fileName)

        resolver
                .openInputStream(contentFile.uri)
                ?.use { inputStream ->
                    internalFile.parentFile?.mkdirs()
                    internalFile.outputStream().use { outputStream -> inputStream.copyTo(outputStream) }
                } ?: throw IOException("unable to open input stream for ${contentFile.uri}")

        Uri.fromFile(internalFile).toString()
    }

    suspend fun deleteFile(contentUri: String): Any = withContext(Dispatchers.IO) {
        try {
            // toFile throws for non-file URIs; the catch prints it and yields Unit instead of
            // delete's Boolean.
            Uri.parse(contentUri).toFile().delete()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // Removes stored draft files whose file URIs are not listed in usedFiles
    suspend fun deleteUselessFiles(usedFiles: List<String>) = withContext(Dispatchers.IO) {
        // Matching is exact string equality with Uri.fromFile, so usedFiles must hold URIs exactly
        // as storeFile returned them.
        directory
                .walkTopDown()
                .filter { file ->
                    file.isFile && Uri.fromFile(file).toString() !in usedFiles
                }.forEach { file ->
                    file.delete()
                }
    }
}
