package com.elberex.events

/**
 * The events module's default settings: the Zoom SDK's key and secret.
 */
class EventModuleSettings(val key: String?, val secret: String?)
