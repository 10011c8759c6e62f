/*
 * Component holding a time as a string, which may be null.
 */
package com.elberex.core.data

class TimeComponent(val time: String?)
