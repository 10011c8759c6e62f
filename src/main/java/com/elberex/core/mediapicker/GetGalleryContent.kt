/*
 * Contract that launches an ACTION_PICK intent for images, with the multiple-selection extra taken
 * from Params, and turns the result into URIs. A result other than OK, or a missing intent, yields
 * null; otherwise the data URI and every non-null clip data URI are merged into one list.
 */
package com.elberex.core.mediapicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

class GetGalleryContent : ActivityResultContract<GetGalleryContent.Params, List<Uri>>() {

    override fun createIntent(context: Context, input: Params): Intent =
        Intent(Intent.ACTION_PICK)
            .setType("image/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, input.multiple)

    override fun parseResult(resultCode: Int, intent: Intent?): List<Uri>? =
        if (resultCode == Activity.RESULT_OK) intent?.let { getClipDataUris(it) } else null

    // Collects the data URI and all clip data URIs, without duplicates
    private fun getClipDataUris(intent: Intent): List<Uri> {
        // Insertion order is kept, so the data URI, if any, comes before clip items in index
        // order, and a URI present in both appears once.
        val resultSet = LinkedHashSet<Uri>()
        intent.data?.let { resultSet.add(it) }

        val clipData = intent.clipData

        when {
            clipData == null && resultSet.isEmpty() -> return emptyList()
            clipData != null -> {
                for (i in 0 until clipData.itemCount) {
                    val uri = clipData.getItemAt(i).uri
                    if (uri != null) {
                        resultSet.add(uri)
                    }
                }
            }
        }

        return ArrayList<Uri>(resultSet)
    }

    data class Params(val multiple: Boolean)

}
