package com.elberex.core.events

/**
 * An app-wide event sent through the AppEventBus.
 */
abstract class AppEvent
