package com.elberex.update_common.data

/**
 * What the update screen shows: a store link, or a direct APK with its download progress.
 */
sealed class UpdateState {
    data class Market(val link: String? = null) : UpdateState()

    data class Apk(val link: String?, val downloadProgress: Int?, val size: Long) : UpdateState()
}
