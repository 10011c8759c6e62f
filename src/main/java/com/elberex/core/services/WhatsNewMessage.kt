package com.elberex.core.services

import com.elberex.commonresources.data.api.Image

/**
 * The "what's new" note shown once after an update.
 */
class WhatsNewMessage(val image: Image?, val text: String)
