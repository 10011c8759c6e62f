/*
 * Component holding a text that describes an item's progress.
 */
package com.elberex.core.data

class ProgressDescriptionComponent(val description: String)
