/*
 * Names the string keys for content kinds as compile-time constants in the companion, so they can
 * serve as when branch values, as ContentTypeConverter uses them.
 */
package com.elberex.core.data

class ContentType {
    companion object {
        const val Unsupported = "unsupported"
        const val Gift = "gift"
        const val Team = "team"
        const val Info = "info"
        const val InfoMaterial = "info_material"
        const val Discover = "discover"
        const val Competency = "competency"
        /**
         * Several values are plural or differ from their names, such as "tests" and "trajectory".
         */
        const val Test = "tests"
        const val Interview = "interviews"
        const val Event = "events"
        const val Task = "task"
        const val LearningProgram = "learning_programs"
        const val LearningTrack = "trajectory"
        const val Reward = "reward"
        const val Message = "message"
        const val Material = "material"
        const val FeedMessage = "feed"
    }
}
