package com.elberex.core.services.network

import com.elberex.core.data.api.BaseElberexBean

/**
 * Calls answering a [BaseElberexBean] give the envelope for HTTP errors too.
 */
class ElberexBeanCallAdapterFactory private constructor() : EnvelopeCallAdapterFactory(BaseElberexBean::class.java) {
    companion object {
        @JvmStatic
        fun create() = ElberexBeanCallAdapterFactory()
    }
}
