package com.elberex.core.services.links

/**
 * Opens links that leave the app.
 */
interface UrlHandler
