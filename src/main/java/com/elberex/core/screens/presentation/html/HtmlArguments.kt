package com.elberex.core.screens.presentation.html

import com.elberex.core.screens.presentation.PresentationArguments

/**
 * An HTML package: downloadStatus "download" means it is stored on the device; finishedCallback
 * runs once the package is opened.
 */
class HtmlArguments(
    url: String,
    title: String?,
    finishedCallback: () -> Unit,
    downloadStatus: String
) : PresentationArguments(url, title) {
    val callback: () -> Unit = finishedCallback
    val status: String = downloadStatus
}
