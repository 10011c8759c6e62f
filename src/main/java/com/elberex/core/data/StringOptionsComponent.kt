/*
 * Component holding a list of string options in their given order.
 */
package com.elberex.core.data

class StringOptionsComponent(val options: List<String>)
