/*
 * Component holding the title of one string option.
 */
package com.elberex.core.data

class StringOptionComponent(val title: String)
