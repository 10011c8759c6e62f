/*
 * Component holding a deadline as one Long; no unit is stated here.
 */
package com.elberex.core.data

class DeadlineTimeComponent(val time: Long)
