package com.elberex.core.data

/**
 * Marks a row that opens something when tapped (its holder shows the arrow).
 */
class ClickableComponent
