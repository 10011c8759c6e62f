package com.elberex.core.services.links

/**
 * Leaves links to the apps of the device.
 */
class AndroidUrlHandler : UrlHandler
