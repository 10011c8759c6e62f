/*
 * Component holding one Long timestamp; its field name marks it as milliseconds.
 */
package com.elberex.core.data

class DayTimestampComponent(val timeMs: Long)
