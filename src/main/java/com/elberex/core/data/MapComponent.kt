package com.elberex.core.data

/** Named parts of one screen's data (header, sections, progress, ...), looked up by key. */
class MapComponent(val map: Map<String, Any?>)
