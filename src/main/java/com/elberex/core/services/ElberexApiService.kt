package com.elberex.core.services

/**
 * The app's own calls to the server that belong to no module.
 */
interface ElberexApiService {
    fun sendLastActive()
}
