/*
 * Groups analytics parameter-name keys as compile-time constants in a companion object named
 * ParameterName, so AnalyticsConstants.CONTENT_NAME also resolves.
 */
package com.elberex.core.data

class AnalyticsConstants {
    companion object ParameterName {

        const val CONTENT_NAME = "content_name"

        const val PARENT_OBJECT_NAME = "parent_object_name"

        const val CONTENT_TYPE = "content_type"

        const val START_LEARN_CONTENT = "started_learning_content"

        const val BANNER_ID = "banner_id"

        const val TRAJECTORY_NAME = "trajectory_name"
    }
}
