/*
 * Component holding the title of a single tag, as plain text.
 */
package com.elberex.core.data

class TagComponent(val tagTitle: String)
