/*
 * Lists the module kinds the app recognises, with Unsupported covering the rest, and maps each
 * kind to a legacy type string.
 */
package com.elberex.common.features.configuration.configuration.data.repository

enum class ModuleType {
    Discover, Messages, Attestation, Info, MyTeam, Certificates, Rating, Results, Registration,
    Shop, Profile, Events, Competencies, Kpi, Tasks, Links, Materials, LearningItems, Unsupported;

    /**
     * The mapping is not always the lowercase enum name: Attestation gives "evaluations", Rating
     * gives "achievements", Profile gives "dashboard" and MyTeam gives "team", while Unsupported
     * yields an empty string.
     */
    fun toLegacyType(): String = when (this) {
        Discover -> "discovers"
        Messages -> "messages"
        Attestation -> "evaluations"
        Info -> "infos"
        MyTeam -> "team"
        Certificates -> "certificates"
        Rating -> "achievements"
        Results -> "results"
        Registration -> "registration"
        Shop -> "shop"
        Profile -> "dashboard"
        Events -> "events"
        Competencies -> "competencies"
        Kpi -> "kpi"
        Tasks -> "tasks"
        Links -> "links"
        Materials -> "materials"
        LearningItems -> "learning_items"
        Unsupported -> ""
    }
}
