/*
 * Passes the SCORM screen its initial bridge data, incompatibility flag, web link, analytics
 * values, download status and a callback that takes a String.
 */
package com.elberex.core.screens.presentation.scorm

import com.elberex.core.screens.presentation.PresentationArguments

class ScormArguments(
    url: String,
    title: String?,
    val data: String?,
    val mobileIncompatibility: Boolean,
    val webLinkToMaterial: String,
    val analyticArgs : Map<String, Any> = mutableMapOf(),
    val downloadStatus : String,
    val scormDataUpdate: (String) -> Unit
) : PresentationArguments(url, title)
