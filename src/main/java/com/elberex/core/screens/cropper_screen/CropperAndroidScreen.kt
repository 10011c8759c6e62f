/*
 * Loads the bitmap once, when the view is built. The preview and the saved file both come from the
 * same crop. Confirming navigates back whether or not a file was written.
 */
package com.elberex.core.screens.cropper_screen

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.R
import com.elberex.core.experemental.screens.ElberexScreen
import java.io.File
import java.io.FileOutputStream

/**
 * Shows the picked image and, on confirmation, writes the cropped picture (the centred square, or
 * the whole image for a free aspect) as a JPEG in the cache folder and hands its file URI to the
 * callback.
 */
class CropperAndroidScreen : ElberexScreen() {

    /**
     * Null when loading failed. The preview then stays empty and onDone writes nothing and does
     * not call the callback.
     */
    private var bitmap: Bitmap? = null

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        // Throws a ClassCastException if the screen was opened with other arguments.
        val args = arguments as CropperScreenArguments
        bitmap = load(args.path)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // Height 0 with weight 1 gives the image all the space the button leaves.
            addView(ImageView(context).apply {
                id = R.id.image
                adjustViewBounds = true
                setImageBitmap(bitmap?.let { crop(it, args.freeAspect) })
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(Button(context).apply {
                id = R.id.submit
                setText(R.string.common_done_button)
                setOnClickListener { onDone(args) }
            })
        }
    }

    /**
     * Any exception while reading yields null. The decode calls also give null for data that is
     * not an image.
     */
    private fun load(path: String): Bitmap? = try {
        val uri = Uri.parse(path)
        // A content address is read through the content resolver and a file address by its path
        // part. Anything else is treated as a plain file path.
        when (uri.scheme) {
            "content" -> context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            "file" -> BitmapFactory.decodeFile(uri.path)
            else -> BitmapFactory.decodeFile(path)
        }
    } catch (e: Exception) {
        null
    }

    private fun crop(source: Bitmap, freeAspect: Boolean): Bitmap {
        if (freeAspect) return source
        // For a 1200×800 image, side is 800 and the square starts at x 200, y 0. Odd differences
        // round down.
        val side = minOf(source.width, source.height)
        return Bitmap.createBitmap(source, (source.width - side) / 2, (source.height - side) / 2, side, side)
    }

    private fun onDone(args: CropperScreenArguments) {
        val source = bitmap
        if (source != null) {
            // The millisecond timestamp gives each confirmation its own file.
            val file = File(context.cacheDir, "cropped_${System.currentTimeMillis()}.jpg")
            // JPEG quality 90 of 100. The stream is closed even if compressing fails.
            FileOutputStream(file).use { crop(source, args.freeAspect).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            args.callback.onCropped(Uri.fromFile(file).toString())
        }
        navigate(Navigation.Back())
    }
}
