/*
 * Small file helpers: an overwriting copy, the last path segment, and a file's extension.
 */
package com.elberex.core.screens.share_screen.utils

import java.io.File

internal fun copy(from: String, to: String): Boolean {
    val input = File(from)
    val output = File(to)
    // Throws if the source is missing. Otherwise it returns whether the target exists.
    return input.copyTo(output, true).exists()
}

fun getFileNameFromPath(path: String): String {
    return path.substring(path.lastIndexOf("/") + 1)
}

fun getFileExtension(file: File?): String {
    try {
        if (file != null && file.exists()) {
            val name = file.name
            // The result keeps the dot ("a.pdf" gives ".pdf"). A name without a dot throws, which
            // the catch turns into "".
            return name.substring(name.lastIndexOf("."))
        }
    } catch (ignored: Exception) {
    }
    return ""
}
