/*
 * One menu entry: an icon resource id, its label text and a callback run on click.
 */
package com.elberex.core.view

open class MenuData(val iconId: Int, val text: String, val clickListener: () -> Unit)
