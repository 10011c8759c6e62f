/*
 * Lets an activity pick files or gallery items, or capture a photo or video, and get them back as
 * Media records through a callback. Request.request adds a headless MediaPickFragment and suspends
 * on its request until one of the fragment's activity-result launchers answers. It then hands the
 * list to the callback and removes the fragment. Inside the fragment, request checks and if needed
 * asks for permissions, then launches the picker or camera. Each result callback resolves one
 * shared CompletableDeferred: success maps every returned uri to a Media, while a refusal, cancel
 * or destroyed fragment ends the wait with an exception.
 */
package com.elberex.core.mediapicker

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.elberex.core.R
import com.elberex.core.services.Notifier
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MediaPicker {


    /**
     * location holds the absolute file path for file: uris and the uri string itself for content:
     * uris; size is the byte count reported by the file or the provider.
     */
    data class Media(val uri: Uri, val name: String, val size: Long, val location: String)

    /**
     * Selects which launcher the fragment uses; multiple chooses between the single and the
     * multiple variant of a picker.
     */
    sealed class Type {

        class CaptureVideo : Type()
        class CaptureImage : Type()

        class Gallery(val multiple: Boolean) : Type()
        /**
         * mimeType is passed unchanged to the GetContent launchers as their input filter.
         */
        class File(val multiple: Boolean, val mimeType: String = "*/*") : Type()

    }

    class Request(val activity: Activity) {

        /**
         * Runs on the main dispatcher, so the fragment transactions and the result callback both
         * happen on the main thread.
         */
        private val coroutineScope = CoroutineScope(Dispatchers.Main + Job())

        /**
         * result is called only on success, possibly with an empty list; a cancel, denied
         * permission or destroyed fragment never reaches it.
         */
        fun request(type: Type, result: (List<Media>) -> Unit) {
            coroutineScope.launch {

                val frag = MediaPickFragment.newInstance()
                addFragment(frag)
                try {
                    val r = frag.request(type)
                    // orEmpty turns a null result into an empty list, so the callback always
                    // receives a non-null list.
                    result(r.orEmpty())
                } catch (e: Throwable) {
                    e.printStackTrace()
                } finally {
                    // Runs on success and failure alike; the isAdded check skips removal once the
                    // fragment is already gone, for example after the activity was destroyed.
                    if (frag.isAdded) {
                        frag.parentFragmentManager.beginTransaction().remove(frag)
                            .commitAllowingStateLoss()
                    }
                }
            }
        }

        private fun addFragment(fragment: Fragment) {

            // Only fragment-capable activities can host the picker; any other Activity makes this
            // throw IllegalArgumentException before the request starts.
            val supportFragmentManager = when (activity) {
                is AppCompatActivity -> {
                    activity.supportFragmentManager
                }
                is FragmentActivity -> {
                    activity.supportFragmentManager
                }
                else -> {
                    throw IllegalArgumentException("supportFragmentManager required")
                }
            }

            val transaction = supportFragmentManager.beginTransaction()

            if (fragment.isAdded) {
                transaction.detach(fragment)
            }

            // commitNow attaches the fragment before frag.request runs, since request calls
            // requireContext and launches the registered launchers right away.
            transaction
                .add(fragment, "PermissionFragment")
                .commitNow() // We need to synchronously add fragment

        }

    }

    class MediaPickFragment : Fragment() {

        /**
         * Created anew by each request call and completed by exactly one of the deliverResult
         * methods; the null checks let late callbacks do nothing.
         */
        private var completableDeferred: CompletableDeferred<List<Media>?>? = null

        /**
         * Cancelling a still-pending deferred makes the suspended await throw, so the coroutine in
         * Request does not wait forever after the fragment dies.
         */
        override fun onDestroy() {
            super.onDestroy()
            completableDeferred?.let {
                if (it.isActive) {
                    it.cancel()
                }
            }
        }

        companion object {

            fun newInstance(): MediaPickFragment {
                return MediaPickFragment()
            }
        }

        /**
         * All launchers are registered as property initializers, that is during construction,
         * which is before the fragment is created as registerForActivityResult requires.
         */
        private val getContentMultiple =
            registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { list ->
                when {
                    list != null -> {
                        deliverResultSuccess(list)
                    }
                    else -> deliverResultFailed()
                }
            }

        private val getContent =
            registerForActivityResult(ActivityResultContracts.GetContent()) {
                when {
                    it != null -> deliverResultSuccess(listOf(it))
                    else -> deliverResultFailed()
                }
            }

        private val getGalleryContent =
            registerForActivityResult(GetGalleryContent()) {
                when {
                    it != null -> deliverResultSuccess(it)
                    else -> deliverResultFailed()
                }
            }

        /**
         * Produces a 14-digit timestamp down to the second; two captures in the same second get
         * the same name, and createNewFile then leaves the existing file in place.
         */
        private val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())

        /**
         * Remembered because the camera contracts return only a Boolean; the uri handed to the
         * camera is the result on success.
         */
        private var takeFileUri: Uri? = null

        private val captureVideo =
            registerForActivityResult(CaptureVideoContract) {
                when {
                    it -> {
                        val success = listOfNotNull(takeFileUri)
                        deliverResultSuccess(success)
                    }
                    else -> deliverResultFailed()
                }
            }

        private val captureImage =
            registerForActivityResult(ActivityResultContracts.TakePicture()) {
                when {
                    it -> {
                        val success = listOfNotNull(takeFileUri)
                        deliverResultSuccess(success)
                    }
                    else -> deliverResultFailed()
                }
            }

        /**
         * A single denied permission fails the whole request; afterPermissionFunc runs only when
         * every requested permission is granted.
         */
        private val requestPermissions =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions())
            { permissions ->
                if (permissions.values.any { granted -> !granted }) {

                    requireActivity().findViewById<View>(android.R.id.content).let { container ->
                        Notifier.notify(
                            container,
                            getString(R.string.common_permissions_required_text),
                            Notifier.Length.LONG
                        )
                    }

                    deliverResultFailed()
                    return@registerForActivityResult
                }

                afterPermissionFunc?.invoke()
            }

        private var afterPermissionFunc: (() -> Unit)? = null

        /**
         * Suspends until one of the launcher callbacks, or onDestroy, settles the deferred; a
         * failure is rethrown from await to the caller.
         */
        suspend fun request(type: Type): List<Media>? {
            completableDeferred = CompletableDeferred()
            when (type) {
                is Type.Gallery -> {
                    // The permission list is empty on API 26 and above, so the picker is launched
                    // at once without a prompt there.
                    requestPermissions(getReadStoragePermissions()) {
                        getGalleryContent.launch(GetGalleryContent.Params(type.multiple))
                    }
                }
                is Type.File -> {
                    requestPermissions(getReadStoragePermissions()) {
                        if (type.multiple) {
                            getContentMultiple.launch(type.mimeType)
                        } else {
                            getContent.launch(type.mimeType)
                        }
                    }
                }
                is Type.CaptureVideo -> {
                    requestPermissions(listOf(Manifest.permission.CAMERA)) {
                        // The output file must exist and be shared through FileProvider before
                        // launch, so the camera app can write into it.
                        takeFileUri = createVideoUri(requireContext())
                        captureVideo.launch(takeFileUri)
                    }
                }
                is Type.CaptureImage -> {
                    requestPermissions(listOf(Manifest.permission.CAMERA)) {
                        takeFileUri = createImageUri(requireContext())
                        captureImage.launch(takeFileUri)
                    }
                }
            }
            return completableDeferred?.await()
        }

        /**
         * Uris whose scheme is neither content nor file, or whose query returns no cursor, are
         * left out, so the list can be shorter than the selection.
         */
        private fun deliverResultSuccess(uris: List<Uri>) {
            val list = arrayListOf<Media>()

            uris.forEach {

                val media = requireContext().readPathFromUri(it)
                if (media != null) {
                    list.add(media)
                }
            }

            completableDeferred?.complete(list)
        }

        private fun deliverResultFailed() {
            completableDeferred?.completeExceptionally(IllegalStateException("select media canceled"))
        }

        /**
         * Must match a FileProvider authority declared for the app, otherwise
         * FileProvider.getUriForFile throws IllegalArgumentException.
         */
        private fun Context.authority(): String {
            return "$packageName.provider"
        }

        private fun createVideoUri(context: Context): Uri {
            val fileName = "video${createFileName()}"
            val file = File(context.cacheDir, "$fileName.mp4")
            file.createNewFile()
            return getUriFromFile(context, file)
        }

        private fun createImageUri(context: Context): Uri {
            val fileName = "image${createFileName()}"
            val file = File(context.cacheDir, "$fileName.jpg")
            file.createNewFile()
            return getUriFromFile(context, file)
        }

        private fun createFileName(): String {
            return simpleDateFormat.format(Date())
        }


        private fun getUriFromFile(context: Context, file: File): Uri {
            return FileProvider.getUriForFile(context, context.authority(), file)
        }

        /**
         * Reads name and size straight from the file system using the uri path, so it only fits
         * file: uris.
         */
        private fun uriFromLocal(uri: Uri): Media {
            val path = uri.path.toString()
            val file = File(path)
            val name = file.name
            val size = file.length()
            val location = file.absolutePath

            return Media(uri, name, size, location)
        }


        /**
         * Asks the provider for just the display name and size columns and reads them from the
         * first row.
         */
        private fun uriFromContent(context: Context, uri: Uri): Media? {

            val projection = arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)

            val cursor = context.contentResolver.query(uri, projection, null, null, null)
            cursor?.use {
                it.moveToFirst()
                val name = it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
                val size = it.getColumnIndexOrThrow(OpenableColumns.SIZE)

                val nameString = it.getString(name)
                val sizeString = it.getString(size)

                // A provider that reports no size makes getString return null; the size is 0 then.
                val sizeLong = sizeString?.toLong() ?: 0L
                val location = uri.toString()

                return Media(uri, nameString, sizeLong, location)
            }

            // Reached only when the query returns a null cursor; the caller then drops this uri.
            return null
        }

        /**
         * Dispatches on the uri scheme: content uris go through the ContentResolver query, file
         * uris through the file path, any other scheme yields null.
         */
        private fun Context.readPathFromUri(uri: Uri): Media? {
            when (uri.scheme) {
                ContentResolver.SCHEME_CONTENT -> {
                    return uriFromContent(this, uri)
                }

                ContentResolver.SCHEME_FILE -> {
                    return uriFromLocal(uri)

                }
            }

            return null
        }


        /**
         * Checks only permissions still denied; when none are, continuation runs synchronously,
         * otherwise it is stored for the permission callback.
         */
        private fun requestPermissions(
            permissions: List<String>,
            continuation: () -> Unit
        ) {

            val notGranted = permissions.filter { permission ->
                ActivityCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_DENIED
            }

            if (notGranted.isEmpty()) {
                continuation.invoke()
            } else {
                requestPermissions.launch(notGranted.toTypedArray())
                // Set right after launch, before the asynchronous permission result can arrive, so
                // the callback finds the continuation of this request.
                afterPermissionFunc = continuation
            }

        }

        /**
         * From API 26 (O) on no storage permission is requested; below that READ_EXTERNAL_STORAGE
         * is required before the picker opens.
         */
        private fun getReadStoragePermissions(): List<String> {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listOf()
            } else {
                listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }
    }
}

/**
 * Records a video into the given uri; the result tells whether the camera app saved it. (The
 * activity library in the build predates its own CaptureVideo contract.)
 */
private object CaptureVideoContract : ActivityResultContract<Uri, Boolean>() {
    /**
     * EXTRA_OUTPUT tells the camera app to write the recording into the given uri instead of
     * returning it in the result intent.
     */
    override fun createIntent(context: Context, input: Uri): Intent =
        Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, input)

    /**
     * Only RESULT_OK counts as success; the returned intent is ignored because the output location
     * is already known to the caller.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK
}
