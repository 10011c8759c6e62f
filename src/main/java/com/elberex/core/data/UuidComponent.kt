/*
 * Component holding a UUID, kept as a string.
 */
package com.elberex.core.data

class UuidComponent(val uuid: String)
