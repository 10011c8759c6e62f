/*
 * Holds one search result for the info section, combining a material's category and subcategory
 * names with its attachment, favourite flag and download state, progress and size.
 */
package com.elberex.info.data.models

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image

data class InfoSearchModel(
	val id: Int,
	val categoryId: Int,
	val categoryName: String,
	val subCategoryId: Int,
	val subCategoryName: String,
	val title: String,
	val order: Int,
	val image: Image?,
	val attachment: ApiFile?,
	val description: String,
	val isFavorite: Boolean,
	val isDownloaded: Boolean,
	val downloadStatus: String,
	val downloadProgress: Int,
	val downloadSize: Long
)
