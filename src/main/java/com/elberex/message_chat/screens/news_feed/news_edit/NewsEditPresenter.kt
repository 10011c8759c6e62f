/*
 * Keeps the chosen image and document as UploadedFile values. Each url is either a local file or
 * content URI or a server address, and that prefix later decides whether send uploads it. File
 * picks go through pendingFileCallback: a click stores the callback, the view opens the picker,
 * and onTakePhoto hands the result to that callback once. On send, both uploads are combined with
 * Single.zip and merged with the text, survey and settings into a NewsBody. The body is then
 * posted as a create when there are no arguments, or as an update otherwise. Upload failures
 * become UploadException, so the error branch can tell them apart from other network errors.
 */
package com.elberex.message_chat.screens.news_feed.news_edit

import android.net.Uri
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.cropper_screen.CropperScreenCallback
import com.elberex.core.utils.FileSizeUtils
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.screens.news_feed.NewsFeedApiService
import com.elberex.message_chat.screens.news_feed.NewsFeedUploadApiService
import com.elberex.message_chat.screens.news_feed.data.NewsBody
import com.elberex.message_chat.screens.news_feed.data.NewsEventBus
import com.elberex.message_chat.screens.news_feed.data.NewsUpdatedEvent
import com.elberex.message_chat.screens.news_feed.data.Survey
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject

/**
 * Creates a feed post, or edits the one the arguments name: text, one image (through the
 * cropper), one document, a survey, the audience and comments on or off. Local files are uploaded
 * first; the post is then created or updated, and an edit is announced on the news event bus.
 */
class NewsEditPresenter @Inject constructor(
    private val apiService: NewsFeedApiService,
    private val uploadApiService: NewsFeedUploadApiService,
    private val newsEventBus: NewsEventBus
) : Presenter<MessagesChatAndroidRouter, NewsEditView, Interactor, NewsEditScreenArguments>() {

    /**
     * Null means no image or document. After a post is loaded these hold server addresses; after a
     * pick they hold local URIs with their byte size.
     */
    private var image: UploadedFile? = null
    private var document: UploadedFile? = null
    /**
     * Set just before each picker starts, so a result with no pending request is ignored.
     */
    private var pendingFileCallback: ((String) -> Unit)? = null

    override fun viewCreated() {
        super.viewCreated()
        val editArguments = arguments
        // No arguments means a new post: comments start enabled and nothing is loaded.
        if (editArguments == null) {
            view.setCreateTitle()
            view.setCommentsEnabled()
            return
        }
        view.setEditTitle()
        addDisposable(
            apiService.getSingleItem(editArguments.itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    val body = bean.success?.body
                    // A response without a success body shows the load error and leaves the fields
                    // empty.
                    if (body == null) {
                        view.showLoadItemError()
                    } else {
                        // Only the first image and the first file are kept, since the editor holds
                        // one of each.
                        image = body.images?.firstOrNull()
                        document = body.files?.firstOrNull()
                        view.setupContent(body)
                    }
                }, { view.showLoadItemError() })
        )
    }

    fun onImageFieldClick() {
        // The flag tells the chooser whether an image is already set.
        view.showImageChooser(image != null)
    }

    fun onFromCameraDialogClick(callback: (String) -> Unit) {
        pendingFileCallback = callback
        view.takeImageFromCamera()
    }

    fun onFromGalleryDialogClick(callback: (String) -> Unit) {
        pendingFileCallback = callback
        view.takeImageFromGallery()
    }

    fun onTakeFileClick(callback: (String) -> Unit) {
        pendingFileCallback = callback
        view.takeFileFromStorage()
    }

    /**
     * A picked or captured file: handed to whoever asked for it (the cropper for an image, the
     * document field for a file).
     */
    fun onTakePhoto(uri: String) {
        // Reading and clearing the callback before calling it means a second result for the same
        // request is dropped.
        val callback = pendingFileCallback ?: return
        pendingFileCallback = null
        callback(uri)
    }

    fun startCropperScreen(path: String) {
        // The cropped path goes to the view only; image itself changes when photoChanged is
        // called.
        router.startCropperScreen(path, object : CropperScreenCallback {
            override fun onCropped(path: String) {
                view.insertMakedPhoto(path)
            }
        })
    }

    fun photoChanged(uri: String) {
        // The size is read from disk at pick time. If the parsed path names no existing file,
        // File.length yields 0.
        image = UploadedFile(uri, localSize(uri))
    }

    fun onRemoveImageClick() {
        image = null
        view.setupEmptyImageField()
    }

    /** The picked document comes as a local path, kept as a file URI so that it is uploaded and opened. */
    fun onDocumentChanged(uri: String) {
        document = UploadedFile(if (uri.startsWith("/")) Uri.fromFile(File(uri)).toString() else uri, localSize(uri))
    }

    /**
     * Returns null when there is no document or its size is 0, so no size is shown. Otherwise the
     * byte count is formatted by FileSizeUtils.
     */
    fun getFileSize(): String? = document?.size?.takeIf { it > 0 }?.let { FileSizeUtils.readableFileSize(it) }

    fun onDocumentClick() {
        view.openFile(document)
    }

    fun onRemoveFileClick() {
        document = null
        view.setupEmptyFileField()
    }

    fun onSendClick() {
        // The view validates the survey first; if that fails, nothing is sent.
        if (!view.checkSurveyContent()) return
        val question = view.getSurveyQuestion()
        // An empty question means no survey, even if answer items were entered.
        val survey = question.takeIf { it.isNotEmpty() }?.let { Survey(it, view.getSurveyItems()) }
        val text = view.getText()
        // A post needs at least one of text, image, document or survey.
        if (text.isEmpty() && image == null && document == null && survey == null) {
            view.showEmptyItemError()
            return
        }
        // The settings are read now, on the main thread, before the async chain starts.
        val settings = NewsBody.Settings(view.getCommentsEnabledValue(), view.isSharedAll())
        // Both uploads must succeed before the body is built. If either fails, the whole send
        // fails.
        addDisposable(
            Single.zip(upload(image, true), upload(document, false)) { uploadedImage, uploadedDocument ->
                NewsBody(
                    text.takeIf { it.isNotEmpty() },
                    uploadedImage.toList(),
                    uploadedDocument.toList(),
                    survey,
                    settings
                )
            }
                .flatMap { body ->
                    val editArguments = arguments
                    // Creates a post when there are no arguments; otherwise updates the post being
                    // edited.
                    if (editArguments == null) apiService.createNewsItem(body)
                    else apiService.updateNewsItem(editArguments.itemId, body)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe({ bean ->
                    val item = bean.success
                    // A reply with no success item counts as a network error and keeps the editor
                    // open.
                    if (item == null) {
                        view.showNetworkError()
                        return@subscribe
                    }
                    // Only edits fire NewsUpdatedEvent, carrying the card position from the
                    // arguments and the returned id. A new post fires nothing.
                    arguments?.let { newsEventBus.fireEvent(NewsUpdatedEvent(it.position, item.id)) }
                    back()
                }, { error ->
                    if (error is UploadException) view.showUploadFilesError() else view.showNetworkError()
                })
        )
    }

    /**
     * A file chosen on the device is uploaded; one already on the server is kept as it is.
     */
    private fun upload(file: UploadedFile?, isImage: Boolean): Single<Optional> {
        // No file yields an empty Optional, which toList turns into a null list in the body.
        if (file == null) return Single.just(Optional(null))
        if (!file.url.startsWith("file://") && !file.url.startsWith("content://")) {
            return Single.just(Optional(file))
        }
        // Both a request error and a missing success become UploadException, so onSendClick shows
        // the upload message.
        val request = if (isImage) uploadApiService.sendImages(file) else uploadApiService.sendFile(file)
        return request
            .onErrorResumeNext { Single.error(UploadException()) }
            .map { Optional(it.success ?: throw UploadException()) }
    }

    private fun localSize(uri: String): Long {
        // A URI with no path counts as size 0.
        val path = Uri.parse(uri).path ?: return 0
        return File(path).length()
    }

    /**
     * Wraps a nullable file, because an RxJava 2 Single cannot emit null.
     */
    private class Optional(val file: UploadedFile?) {
        fun toList(): List<UploadedFile>? = file?.let { listOf(it) }
    }

    private class UploadException : Exception()
}
