/*
 * Component carrying an item's integer order value.
 */
package com.elberex.core.data

class OrderComponent(val order: Int)
