/*
 * Data class describing a file: equality covers the constructor fields, including error, but not
 * token.
 */
package com.elberex.certification.data.answers

data class FileItem(
    val id: Int,
    val path: String,
    val extension: String,
    val size: Long,
    var error: Boolean = false
) : Item {

    var token: String? = null

}
