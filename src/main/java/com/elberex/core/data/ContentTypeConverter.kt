/*
 * Translates between content type keys and module names in both directions. The two mappings are
 * not inverses: "infos" gives Info and InfoMaterial, yet InfoMaterial maps back to null, and Gift
 * comes from "shop" but maps to no module.
 */
package com.elberex.core.data

class ContentTypeConverter {
    /**
     * Any key without a branch, such as Gift, Message or Reward, gives null.
     */
    fun toModuleType(contentType: String): String? {
        return when (contentType) {
            ContentType.Discover -> "discovers"
            ContentType.Event -> "events"
            ContentType.LearningProgram, ContentType.LearningTrack -> "learning_items"
            ContentType.Info -> "infos"
            ContentType.Team -> "team"
            ContentType.Task -> "tasks"
            ContentType.Competency -> "competencies"
            // The literal "interview" is matched as well as Interview's own value "interviews".
            ContentType.Test, ContentType.Interview, "interview" -> "evaluations"
            else -> null
        }
    }

    /**
     * Known modules without content give an empty list and unknown ones a list holding only
     * Unsupported; for example, "learning_items" gives trajectory, then learning_programs.
     */
    fun toContentTypes(moduleType: String): List<String> {
        return when (moduleType) {
            "discovers" -> listOf(ContentType.Discover)
            "events" -> listOf(ContentType.Event)
            "learning_items" -> listOf(ContentType.LearningTrack, ContentType.LearningProgram)
            "infos" -> listOf(ContentType.Info, ContentType.InfoMaterial)
            "team" -> listOf(ContentType.Team)
            "tasks" -> listOf(ContentType.Task)
            "shop" -> listOf(ContentType.Gift)
            "competencies" -> listOf(ContentType.Competency)
            "messages" -> listOf(ContentType.Message)
            "evaluations" -> listOf(ContentType.Test, ContentType.Interview)
            "achievements" -> emptyList()
            "kpi" -> emptyList()
            "materials" -> emptyList()
            "links" -> emptyList()
            "certificates" -> emptyList()
            "registration" -> emptyList()
            "dashboard" -> emptyList()
            "results" -> emptyList()
            else -> listOf(ContentType.Unsupported)
        }
    }
}
