/*
 * Holds an uploaded file's token, URL and size, each of which may be null.
 */
package com.elberex.learningprograms.data.api.response

class FileAnswer (
    val token: String?,
    val url: String?,
    val size: Long?
)
