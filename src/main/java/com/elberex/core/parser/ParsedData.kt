package com.elberex.core.parser

/** What a module's parser read from a deeplink; modules extend it with the screens to open. */
open class ParsedData(val deeplink: Deeplink)
