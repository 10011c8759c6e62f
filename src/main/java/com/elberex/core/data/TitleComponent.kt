/*
 * Component holding an item's title text, shown as given.
 */
package com.elberex.core.data

class TitleComponent(val title: String)
