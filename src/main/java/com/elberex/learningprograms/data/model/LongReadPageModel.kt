/*
 * One page of a long read, with its file, images, mutable progress and a content format type.
 */
package com.elberex.learningprograms.data.model

import com.elberex.common_api.data.model.FileModel

class LongReadPageModel(
    val id: Int,
    val uuid: String,
    val order: Int,
    val title: String,
    val file: FileModel,
    var progress: Float,
    val nextPage: String?,
    val type: Type,
    val images: List<FileModel>
) {
    /**
     * Not set through the constructor, so it has to be assigned after the page is built.
     */
    var content: String = ""

    enum class Type {
        Html,
        Markdown
    }
}
