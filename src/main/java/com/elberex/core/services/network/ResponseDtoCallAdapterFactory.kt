package com.elberex.core.services.network

import com.elberex.common_api.data.network.ResponseDto

/**
 * Calls answering a [ResponseDto] give the envelope for HTTP errors too.
 */
class ResponseDtoCallAdapterFactory private constructor() : EnvelopeCallAdapterFactory(ResponseDto::class.java) {
    companion object {
        @JvmStatic
        fun create() = ResponseDtoCallAdapterFactory()
    }
}
