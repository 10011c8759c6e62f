/*
 * Component with a mutable position that can change after construction.
 */
package com.elberex.core.data

class AdapterPositionComponent(var position: Int)
