/*
 * Component pairing the points earned with the maximum points possible.
 */
package com.elberex.core.data

class PointsFromMaxPointsComponent(val earnPoints: Int, val maxPoints: Int)
