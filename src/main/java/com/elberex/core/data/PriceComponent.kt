/*
 * Component with a price as a Long value plus its text.
 */
package com.elberex.core.data

class PriceComponent(val value: Long, val text: String)
