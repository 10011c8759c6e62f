/*
 * Loads the text of a long-read page. If the page file is already stored locally, it is read and
 * each image URL whose file is downloaded is rewritten to a local URL from the WebView asset
 * loader. Otherwise the file is fetched by blocking on the download, with no image rewriting. The
 * result also reports whether the file was absent before the call.
 */
package com.elberex.learningprograms.usecase

import com.elberex.common_api.data.model.FileModel
import com.elberex.common_utils.usecase.UseCase
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.pdf.FileContextInteractor
import com.elberex.core.services.WebViewAssetLoaderProvider
import java.io.File

class GetLongReadContentUseCase(
    private val fileStateProvider: FileDownloadStateProvider,
    private val fileDownloader: FileContextInteractor,
    private val webViewAssetLoaderProvider: WebViewAssetLoaderProvider
) : UseCase<GetLongReadContentUseCase.Arguments, GetLongReadContentUseCase.Result>() {
    class Arguments(val file: FileModel, val images: List<FileModel>)
    class Result(val content: String, val justDownloaded: Boolean)
    override suspend fun execute(args: Arguments): Result {
        val file = args.file
        val path = file.url
        val localPath = fileStateProvider.getLocalFile(path)
        val localFile = File(localPath)
        val isFileExist = localFile.exists()
        val fileContent = if (isFileExist) {
            var content = localFile.readText()
            for (image in args.images) {
                val url = image.url
                val storagePath = fileStateProvider.getLocalFile(url)
                // Images not yet downloaded keep their remote URL in the text.
                if (fileStateProvider.isDownloaded(storagePath)) {
                    val localUrl = webViewAssetLoaderProvider.getLocalUrl(storagePath)
                    // replace swaps every occurrence of the URL in the page text.
                    content = content.replace(url, localUrl)
                }
            }
            content
        } else {
            // blockingGet holds the calling thread until the download finishes, and a failure is
            // rethrown out of execute.
            fileDownloader.getFileFromStorageOrDownload(ApiFile(file.url, file.size))
                .blockingGet().readText()
        }
        /**
         * justDownloaded is true exactly when no local file existed at the start of this call.
         */
        return Result(fileContent, !isFileExist)
    }

}
