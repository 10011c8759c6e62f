/*
 * Component holding a date kept as a string, not parsed here.
 */
package com.elberex.core.data

class StringDateComponent(val date: String)
