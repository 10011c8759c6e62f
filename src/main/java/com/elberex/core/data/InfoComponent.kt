/*
 * Component with an info text and an optional icon, null when absent.
 */
package com.elberex.core.data

class InfoComponent(val info: String, val icon: Int? = null)
