/*
 * A URL together with the useToken flag that goes with it.
 */
package com.elberex.core.data

class LinkUseTokenComponent(val url: String, val useToken: Boolean)
