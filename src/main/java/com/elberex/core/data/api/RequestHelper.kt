package com.elberex.core.data.api

import android.net.Uri
import com.elberex.core.app.BaseApp
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class RequestHelper {
    /**
     * A null descriptor or stream gives a null result, and use closes both after reading.
     */
    fun getImageRequestBody(url: String): RequestBody? =  BaseApp.getApplication().contentResolver?.openAssetFileDescriptor(Uri.parse(url), "r")
        ?.use { fd -> fd.createInputStream()?.use { stream -> stream.readBytes() } }
        ?.let {
            it.toRequestBody(
                "image/*".toMediaTypeOrNull(),
                0,
                it.size
            )
        }
}
