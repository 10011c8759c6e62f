package com.elberex.core.data

/** The material types this app can open; other types are shown as unsupported. */
object MaterialTypes {

    @JvmField
    val SUPPORTED: Set<String> = setOf(
        "video", "pdf", "document", "longread", "html", "scorm", "link", "image", "presentation", "test", "task", "audio"
    )

    @JvmStatic
    fun isSupported(type: String?): Boolean = type != null && type in SUPPORTED

    @JvmStatic
    fun isNotSupported(type: String?): Boolean = !isSupported(type)
}
