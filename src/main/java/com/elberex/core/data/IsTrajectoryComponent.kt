/*
 * Declares a singleton object with no members, so it can serve only as a marker value or type.
 */
package com.elberex.core.data

object IsTrajectoryComponent
