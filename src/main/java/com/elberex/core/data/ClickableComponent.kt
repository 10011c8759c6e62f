package com.elberex.core.data

/**
 * Marker component; only its presence in ComponentData carries meaning.
 */
class ClickableComponent
