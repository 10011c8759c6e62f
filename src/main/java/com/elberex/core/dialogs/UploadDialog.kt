/*
 * Shows a modal progress dialog while the given local files are uploaded one after another through
 * uploadApi, then hands one result per file to uploadListener and closes. A single progress
 * listener is shared by every upload request; it adds the bytes of already-finished files to the
 * current request's bytes so the bar covers the whole batch. The upload runs in uploadJob on the
 * supplied coroutineScope, which the cancel button and any dismissal cancel.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.CodeException
import com.elberex.core.services.FileUploadApiService
import com.elberex.core.services.UploadProgressRequestBody
import com.elberex.core.string
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class UploadDialog(
    @JvmField
    internal val coroutineScope: CoroutineScope,
    private val uploadApi: FileUploadApiService,
    private val files: List<LocalFile>,
    private val uploadListener: (List<UploadFile>) -> Unit
) : Dialog() {

    /**
     * Null until create runs; create assigns it.
     */
    var uploadJob: Job? = null

    override fun create(context: Context): android.app.Dialog {

        val dialogView = View.inflate(context, R.layout.dialog_upload, null)
        val uploadText = dialogView.findViewById<TextView>(R.id.upload_text)
        val progress = dialogView.findViewById<ProgressBar>(R.id.upload_progress)
        // The user id is read once when the dialog is built and sent with every file.
        val userId = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java).getUser().id
        val totalSize = files.sumOf { it.size }
        // Bytes of the files already fully uploaded, so progress spans all files
        var sentByteTotal = 0L
        val progressListener = object : UploadProgressRequestBody.ProgressListener {
            override fun onRequestProgress(bytesSent: Long, totalBytes: Long) {
                val sendSize = sentByteTotal + bytesSent
                // With files of 4 MB and 6 MB, after the first finishes sentByteTotal is 4 MB, so
                // 3 MB into the second gives 7 / 10 = 0.7, shown as 70.
                val requestProgress = sendSize / totalSize.toFloat()
                // The sent and total sizes are converted from bytes to megabytes (divided by 1024
                // twice) and fill the two joined string resources.
                val uploadFileProgress = String.format(
                    context.getString(R.string.common_uploaded_d_from_d_text_android)
                            + " "
                            + context.getString(R.string.auth_update_size_d_mb_text),
                    sendSize / 1024f / 1024f,
                    totalSize / 1024f / 1024f
                )

                // sendSize was computed before this step, so the finished file's bytes count
                // toward the base only from the next callback on.
                if (bytesSent >= totalBytes) {
                    sentByteTotal += totalBytes
                }

                // The callback may run off the main thread, so view updates are posted to
                // Dispatchers.Main.
                coroutineScope.launch(Dispatchers.Main) {
                    uploadText.text = uploadFileProgress
                    progress.progress = (requestProgress * 100).toInt()
                }
            }
        }

        // Because the dialog is not cancelable, only the cancel button or the end of the upload
        // closes it.
        val builder = MaterialAlertDialogBuilder(context)
            .setView(dialogView)
            .setCancelable(false)
            .setNegativeButton(context.string(R.string.common_cancel_button)) { dialog, _ ->
                uploadJob?.cancel()
                dialog.dismiss()
                uploadText.text = ""
                progress.progress = 0
            }
            .setOnDismissListener {
                // takeIf skips a job that has already finished.
                uploadJob
                    ?.takeIf { it.isActive }
                    ?.cancel()
            }
        val dialog = builder.create()

        // Files are uploaded one by one; a failed upload becomes an UploadFile.Error entry
        uploadJob = coroutineScope.launch {
            // map runs in order, so result lines up with files.
            val result = files.map {
                try {
                    val response = uploadApi.uploadFile(userId, it.path, progressListener)
                    val error = response.error
                    if (error != null) {
                        // An error in the response body goes through the same catch as a thrown
                        // failure.
                        throw CodeException(error.code, error.message)
                    }
                    return@map UploadFile.Remote(
                        id = it.id,
                        url = response.success.url,
                        token = response.success.token
                    )
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // A failed file does not stop the remaining uploads.
                    return@map UploadFile.Error(it.id, it, e)
                }
            }
            uploadListener(result)
            dialog.dismiss()
        }

        return dialog
    }

    class LocalFile(val id: Int, val path: String, val size: Long)

    sealed class UploadFile {
        class Remote(val id: Int, val url: String, val token: String) : UploadFile()
        /**
         * Error keeps the original LocalFile and the thrown exception next to its id.
         */
        class Error(val id: Int, val file: LocalFile, val error: Throwable) : UploadFile()
    }
}
