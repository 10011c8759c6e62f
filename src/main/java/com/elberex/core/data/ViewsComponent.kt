/*
 * Component pairing the viewed and views counts of an item.
 */
package com.elberex.core.data

class ViewsComponent(val viewed: Int, val views: Int)
