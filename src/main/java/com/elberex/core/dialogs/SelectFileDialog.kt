/*
 * Shows a bottom-sheet dialog with a configurable set of file actions (open, gallery, photo,
 * video, file, delete), described by a Config made with Config.Builder. create turns the config's
 * sorted action codes into labeled buttons, using re-pick wording when retake is set. A click runs
 * onClick, which maps the code to a MediaPicker type and passes control through
 * config.requirements to SelectFileDialogOnClickClosure, then dismisses the sheet. Picked media
 * returns through onPickMedia, which classifies the first item by extension, checks format, size
 * and config.validate, and hands a Take.File with any error to listener.
 */
package com.elberex.core.dialogs

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.R
import com.elberex.core.dialogs.adapter.DialogButtonAdapter
import com.elberex.core.mediapicker.MediaPicker
import com.elberex.core.screens.tasks.LimitConstant
import com.elberex.core.services.Notifier

/**
 * Within this class, listener is called only from onPickMedia, always with a Take.File whose error
 * is null when validation passed.
 */
class SelectFileDialog(
        private val config: Config,
        internal val listener: (Take) -> Unit
) : Dialog() {

    sealed class Take {
        class Open : Take()
        class Remove : Take()
        data class File(
                val path: String,
                val type: Type,
                val name: String,
                val size: Long,
                val error: Throwable?
        ) : Take() {
            /**
             * Holds the text after the last dot of the media name; getType picks Image when that
             * text is in imageFormats and File otherwise.
             */
            sealed class Type(val extension: String) {
                class Image(ext: String) : Type(ext)
                class File(ext: String) : Type(ext)
            }
        }
    }

    /**
     * reason is both the throwable's message and the text shown to the user by onPickMedia.
     */
    sealed class Error(val reason: String) : Throwable(reason) {
        class Format(reason: String) : Error(reason)
        class Size(reason: String) : Error(reason)
    }

    /**
     * Built only through Builder; types holds action codes in ascending order, and that order is
     * the button order.
     */
    class Config private constructor(
            val title: String?,
            val description: String?,
            val retake: Boolean,
            val mimeType: String,
            val types: List<Int>,
            val requirements: (Int, () -> Unit) -> Unit,
            val validate: (Take.File) -> Unit
    ) {
        class Builder {
            var description: String? = null
            var retake: Boolean = false
            var title: String? = null
            /**
             * The default calls the callback at once, so every action proceeds with no extra
             * check.
             */
            var checkRequirements: (Int, () -> Unit) -> Unit = { _, callback -> callback() }
            /**
             * The default throws nothing, so every file that passes the built-in checks is
             * accepted.
             */
            var validateCallback: (Take.File) -> Unit = { }

            var mimeType = "*/*"

            /**
             * A set, so overlapping calls collapse: camera() then images() keeps TypeTakePhoto
             * once.
             */
            val types = mutableSetOf<Int>()

            fun title(value: String?): Builder {
                title = value
                return this
            }

            fun description(value: String?): Builder {
                description = value
                return this
            }

            fun retake(value: Boolean): Builder {
                retake = value
                return this
            }

            fun checkRequirements(value: (Int, () -> Unit) -> Unit): Builder {
                checkRequirements = value
                return this
            }

            fun validate(value: (Take.File) -> Unit): Builder {
                validateCallback = value
                return this
            }

            fun mimeType(value: String): Builder {
                mimeType = value
                return this
            }

            fun open(): Builder {
                types.add(TypeOpen)
                return this
            }

            fun remove(): Builder {
                types.add(TypeDelete)
                return this
            }

            fun camera(): Builder {
                types.add(TypeTakePhoto)
                return this
            }

            /**
             * mimeType is overwritten here while types only grow, so with images() then files()
             * the last call's mimeType wins and the types are the union.
             */
            fun images(): Builder {
                mimeType = "image/*"
                types.addAll(listOf(TypeGallery, TypeTakePhoto, TypeFile))
                return this
            }

            fun files(): Builder {
                mimeType = "*/*"
                types.addAll(listOf(TypeGallery, TypeTakePhoto, TypeTakeVideo, TypeFile))
                return this
            }

            /**
             * Sorting fixes button order by code value: remove().images() gives [1, 2, 4, 5], that
             * is gallery, photo, file, delete.
             */
            fun build() = Config(title, description, retake, mimeType, types.sorted(), checkRequirements, validateCallback)
        }
    }

    private val takeFile = mapOf(
            TypeOpen to R.string.common_open_text,
            TypeGallery to R.string.common_choose_from_gallery_button_text,
            TypeTakePhoto to R.string.common_take_photo_button_text,
            TypeTakeVideo to R.string.common_shoot_button,
            TypeFile to R.string.common_choose_file_button_text,
            TypeDelete to R.string.common_delete_button
    )

    /**
     * Same codes as takeFile, with re-pick wording, chosen when config.retake is true.
     */
    private val reTakeFile = mapOf(
            TypeOpen to R.string.common_open_text,
            TypeGallery to R.string.common_rechoose_from_gallery_button_text,
            TypeTakePhoto to R.string.common_retake_photo_button_text,
            TypeTakeVideo to R.string.common_reshoot_video_button_text,
            TypeFile to R.string.common_choose_file_button_text,
            TypeDelete to R.string.common_delete_button
    )

    override fun create(context: Context): android.app.Dialog {
        // Set once the dialog is built, so a button click can close it
        var dismissListener: (() -> Unit)? = null

        val builder = BaseBottomSheetDialog.Builder(context)

        val strings = if (config.retake) reTakeFile else takeFile

        // A code missing from the chosen map yields null and is dropped by the mapNotNull below.
        val items = config.types.map {
            strings[it]?.let { resourceId ->
                val label = context.getString(resourceId)
                val type = when (it) {
                    // Delete gets negative styling, and every other action is shown as positive.
                    TypeDelete -> DialogButtonAdapter.Button.Type.Negative
                    else -> DialogButtonAdapter.Button.Type.Positive
                }
                DialogButtonAdapter.Button(it, label, type)
            }
        }.mapNotNull { it }

        val adapter = DialogButtonAdapter(items) { button, _ ->
            onClick(context, button.id)
            // The sheet closes after onClick only starts the flow, including when onClick returned
            // early.
            dismissListener?.invoke()
        }

        val root = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_sheet_question, null)
        val list = root.findViewById<RecyclerView>(R.id.list)
        val titleContainer = root.findViewById<View>(R.id.title_container)
        val title = root.findViewById<TextView>(R.id.title)
        val description = root.findViewById<TextView>(R.id.subtitle)

        list.also {
            it.isNestedScrollingEnabled = false
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }

        builder.view(root)

        // The description is shown only together with a title; a description without a title stays
        // hidden.
        if (config.title != null) {
            title.text = config.title
            title.visibility = View.VISIBLE
            description.text = config.description
            description.visibility = View.VISIBLE
            titleContainer.visibility = View.VISIBLE
        } else {
            title.visibility = View.GONE
            description.visibility = View.GONE
            titleContainer.visibility = View.GONE
        }

        return builder.closable(true).build().also {
            // Assigned right after build, before the dialog can be shown and clicked.
            dismissListener = { it.dismiss() }
        }
    }

    fun onClick(context: Context, type: Int) {
        // With a context that is not an Activity, the click does nothing apart from the dismiss
        // done by create.
        val activity = (context as? Activity) ?: return

        // TypeOpen and TypeDelete have no picker, so the closure receives null for them.
        val mediaPickerType = when (type) {
            TypeGallery -> MediaPicker.Type.Gallery(false)
            TypeTakePhoto -> MediaPicker.Type.CaptureImage()
            TypeTakeVideo -> MediaPicker.Type.CaptureVideo()
            TypeFile -> MediaPicker.Type.File(false, config.mimeType)
            else -> null
        }

        // Exceptions thrown by the requirements callback are printed and swallowed, so a failing
        // check cannot crash the click handler.
        runCatching {
            config.requirements(type, SelectFileDialogOnClickClosure(type, this, mediaPickerType, activity))
        }.onFailure {
            it.printStackTrace()
        }
    }

    internal fun onPickMedia(activity: Activity, items: List<MediaPicker.Media>) {
        // Only the first picked item is used; an empty list produces no callback.
        items.firstOrNull()?.let { media ->
            val uri = media.uri.toString()
            // The type comes from the media name, not from the URI string.
            val fileType = getType(media.name)
            val fileSize = media.size

            val result = Take.File(uri, fileType, media.name, fileSize, null)
            // Validation runs on a copy without an error, and the listener then receives the same
            // data with the error, or null, attached.
            val validate = validateFile(activity, result)

            listener(
                    Take.File(uri, fileType, media.name, fileSize, validate)
            )

            val root = activity.findViewById<View>(android.R.id.content)
            // Only the dialog's own Error types produce a notification; other throwables from
            // config.validate reach listener silently.
            if (validate is Error) Notifier.notify(root, validate.reason, Notifier.Length.LONG)
        }
    }

    private fun validateFile(context: Context, file: Take.File): Throwable? {
        // Format is checked before size and the first failure is returned, so config.validate runs
        // only on files that pass both.
        when (file.type) {
            is Take.File.Type.File -> {
                val extension = file.type.extension
                if (!fileFormats.contains(extension)) return Error.Format(context.getString(R.string.common_upload_wrong_file_extension_2011_error))
                // 104857600 is 100 × 1024 × 1024, which matches the 100 passed into the message.
                if (file.size > 104857600L) return Error.Size(context.getString(R.string.common_upload_file_size_exceeded_d_error_text, 100))
            }
            is Take.File.Type.Image -> {
                val extension = file.type.extension
                if (!imageFormats.contains(extension)) return Error.Format(context.getString(R.string.common_upload_wrong_file_extension_2011_error))
                // 16777216 is 16 × 1024 × 1024, which matches the 16 in the message.
                if (file.size > 16777216L) return Error.Size(context.getString(R.string.common_upload_file_size_exceeded_d_error_text, 16))
            }
        }

        // config.validate rejects a file by throwing, and the thrown value becomes the returned
        // error.
        return try {
            config.validate(file)

            null
        } catch (t: Throwable) {
            t
        }
    }

    private fun getType(uri: String): Take.File.Type {
        // With no dot the whole name becomes the extension, so "README" yields File("README").
        // Matching is exact and case-sensitive.
        val format = uri.substringAfterLast(".")
        return if (format in imageFormats) {
            Take.File.Type.Image(format)
        } else {
            Take.File.Type.File(format)
        }
    }

    companion object {
        /**
         * Action codes; their numeric order sets the button order after Builder.build sorts them.
         */
        const val TypeOpen = 0

        const val TypeGallery = 1

        const val TypeTakePhoto = 2

        const val TypeTakeVideo = 3

        const val TypeFile = 4

        const val TypeDelete = 5

        val imageFormats: List<String> = mutableListOf<String>().apply {
            addAll(LimitConstant.supportedExtensionImage)
            addAll(LimitConstant.supportedExtensionImageJpgJpegPng)
        }

        /**
         * Includes every image extension, so a name classified as File never holds an image
         * extension that getType would have sent to the Image branch.
         */
        val fileFormats: List<String> = mutableListOf<String>().apply {
            addAll(imageFormats)
            addAll(LimitConstant.supportedExtensionAudio)
            addAll(LimitConstant.supportedExtensionVideo)
            addAll(LimitConstant.supportedExtensionDocument)
        }
    }
}
