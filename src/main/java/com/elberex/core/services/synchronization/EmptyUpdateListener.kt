package com.elberex.core.services.synchronization

/** An update listener that does nothing; subclasses override what they need. */
open class EmptyUpdateListener : UpdateListener {
    override fun onEndUpdate() {}

    override fun onError(e: Exception) {}
}
