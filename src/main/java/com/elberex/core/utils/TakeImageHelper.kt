/*
 * Starts camera, gallery and file-picker activities after asking for permissions, turns their
 * results into a URI or path string, and opens a file in an external viewer. Each request method
 * passes its permissions to requestPermissions and launches an intent only when the callback
 * reports them granted. Capture methods store a fresh file name in lastName, and
 * getExternalImageUri rebuilds the output URI from it. For that reason getActivityResult for a
 * capture must run on the same instance before another capture starts. The host activity forwards
 * its onActivityResult arguments to getActivityResult.
 */
package com.elberex.core.utils

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.elberex.core.R
import java.io.File

@Deprecated("use MediaPicker")
class TakeImageHelper {

    /**
     * Set by each capture start and read back through getExternalImageUri; it is the only state
     * shared between launching a capture and reading its result.
     */
    private var lastName = ""

    /**
     * Resolves lastName inside the app's external cache directory and returns null when that
     * directory is unavailable. Capture launch and getActivityResult both call it, so they get the
     * same URI only while lastName is unchanged.
     */
    fun getExternalImageUri(context: Context): Uri? {
        val path = FileUtils.getExternalCacheDir(context)
        var res: Uri? = null
        if (path != null) {
            val file = File(path, lastName)
            res = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    context,
                    context.applicationContext.packageName + ".provider",
                    file
                )
            } else {
                Uri.fromFile(file)
            }
        }
        return res
    }

    fun requestGalleryImage(activity: Activity) {
        requestPermissions(
            activity,
            *readStoragePermissions,
            callback = { granted: Boolean ->
                if (granted) {
                    startImagePickActivity(activity)
                }
            }
        )
    }

    /**
     * Video and image capture both request CAMERA plus the storage permissions and share
     * REQUEST_CAMERA_SELECT, so their results are read the same way; a denial launches nothing.
     */
    fun requestCameraVideo(activity: Activity) {
        val permissions = arrayOf(
            Manifest.permission.CAMERA,
            *readStoragePermissions
        )
        requestPermissions(
            activity,
            *permissions,
            callback = { granted: Boolean ->
                if (granted) {
                    startVideoCaptureActivity(activity)
                }
            }
        )
    }

    fun requestCameraImage(activity: Activity) {
        val permissions = arrayOf(
            Manifest.permission.CAMERA,
            *readStoragePermissions
        )
        requestPermissions(
            activity,
            *permissions,
            callback = { granted: Boolean ->
                if (granted) {
                    startImageCaptureActivity(activity)
                }
            }
        )
    }

    fun requestFile(activity: Activity) {
        requestPermissions(
            activity,
            *readStoragePermissions,
            callback = { granted: Boolean ->
                if (granted) {
                    startFilePickActivity(activity)
                }
            }
        )
    }

    private fun startVideoCaptureActivity(activity: Activity) {
        val title = activity.getString(R.string.profile_select_source_hint_text)
        // A millisecond timestamp names the file, as in <millis>.mp4. It is stored before the
        // intent is built so that this call and the later getActivityResult point at the same
        // file.
        lastName = System.currentTimeMillis().toString() + ".mp4"
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        // The camera app writes to this URI. getActivityResult ignores the returned data for this
        // request code and rebuilds the URI instead.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getExternalImageUri(activity))
        activity.startActivityForResult(Intent.createChooser(intent, title), REQUEST_CAMERA_SELECT)
    }

    private fun startImageCaptureActivity(activity: Activity) {
        val title = activity.getString(R.string.profile_select_source_hint_text)
        lastName = System.currentTimeMillis().toString() + ".jpg"
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getExternalImageUri(activity))
        activity.startActivityForResult(Intent.createChooser(intent, title), REQUEST_CAMERA_SELECT)
    }

    private fun startImagePickActivity(activity: Activity) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        activity.startActivityForResult(intent, REQUEST_GALLERY_SELECT)
    }

    private fun startFilePickActivity(activity: Activity) {
        // When the manufacturer is samsung, compared ignoring case, a vendor file-manager pick
        // action is used. Elsewhere ACTION_GET_CONTENT with CATEGORY_OPENABLE limits choices to
        // content that can be opened as a stream. Both accept any MIME type and report with the
        // gallery code.
        val intent: Intent?

        if ("samsung".equals(Build.MANUFACTURER, ignoreCase = true)) {
            intent = Intent("com.sec.android.app.myfiles.PICK_DATA")
            intent.putExtra("CONTENT_TYPE", "*/*")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
        } else {
            intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
        }

        val chooserTitle = activity.getString(R.string.profile_select_source_hint_text)
        // If no activity can handle the chooser, the exception is only logged and the caller gets
        // neither a result nor an error.
        try {
            activity.startActivityForResult(Intent.createChooser(intent, chooserTitle), REQUEST_GALLERY_SELECT)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }

    }

    /**
     * For camera codes it returns the URI string rebuilt from lastName, and for gallery or file
     * codes the local path FileUtils derives from the returned URI. A result other than RESULT_OK,
     * or any other request code, gives null.
     */
    fun getActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): String? {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CAMERA_SELECT -> return getExternalImageUri(activity).toString()
                REQUEST_GALLERY_SELECT -> return FileUtils.getLocalPath(activity, data!!.data)
            }
        }
        return null
    }

    fun startChooser(activity: Activity, path: String, fromLocalStorage: Boolean) {
        val intent = Intent(Intent.ACTION_VIEW)
        val file = File(path)
        // Takes everything after the last dot, so "report.final.pdf" yields "pdf", and a
        // name without a dot yields the whole name; an unknown extension gives a null MIME type.
        val extension = file
            .name
            .substring(file.name.lastIndexOf(".") + 1)
        val mimeType = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(extension)

        // With fromLocalStorage the file is wrapped in a FileProvider content URI; otherwise path
        // itself is parsed as the URI.
        if (fromLocalStorage) {
            val fileUri = FileProvider.getUriForFile(
                activity,
                activity.applicationContext.packageName + ".provider",
                file
            )
            intent.setDataAndType(fileUri, mimeType)
        } else
            intent.setDataAndType(Uri.parse(path), mimeType)
        // Lets the chosen viewer read the content URI, which a FileProvider URI needs in order to
        // be opened.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(
            Intent.createChooser(
                intent,
                activity.getString(R.string.profile_select_source_hint_text)
            )
        )
    }

    companion object {
        const val REQUEST_CAMERA_SELECT = 1
        const val REQUEST_GALLERY_SELECT = 2

        /**
         * Computed on each access. From API 26 it is empty, so captures request only CAMERA and
         * picking passes no permissions; below that it holds READ_EXTERNAL_STORAGE.
         */
        val readStoragePermissions: Array<String>
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                arrayOf()
            } else {
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
    }
}
