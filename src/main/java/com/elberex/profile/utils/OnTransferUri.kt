package com.elberex.profile.utils

/**
 * Receives the path of a picked or captured image.
 */
interface OnTransferUri {
    fun onTransfer(path: String?)
}
