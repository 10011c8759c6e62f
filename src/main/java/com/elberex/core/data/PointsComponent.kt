/*
 * Component holding a single integer points value for an item.
 */
package com.elberex.core.data

class PointsComponent(val points: Int)
