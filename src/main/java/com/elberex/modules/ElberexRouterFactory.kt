/*
 * Maps a module type string to the router that opens that module. Most known types resolve a
 * router from the application's assembly. Types with no router here give null, and so does any
 * unknown type.
 */
package com.elberex.modules

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.module.RouterFactory
import com.elberex.discover.DiscoverRouter
import com.elberex.events.EventsRouter
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.info.InfoAndroidRouter
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.modules.auth.ElberexAuthRouter
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.rating.RatingAndroidRouter
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.routing.RouterWrapper
import com.elberex.tasks.TasksRouter

/**
 * Silences the unused warning for this class, which nothing in these files references by name.
 */
@Suppress("unused")
class ElberexRouterFactory : RouterFactory {

    /**
     * Returns null when this factory has no router for the type, so callers must handle a missing
     * router.
     */
    override fun createRouter(type: String): RouterWrapper? {
        // Matching is exact and case-sensitive, so "Tasks" falls to null. Some types share a
        // router: "learning_items" and "learning_programs" both resolve LearningProgramsRouter.
        // Names also differ from routers: "dashboard" gives ProfileAndroidRouter, "achievements"
        // gives RatingAndroidRouter, and "evaluations" gives AttestationAndroidRouter. Each call
        // asks the assembly again rather than caching the router.
        return when (type) {
            "auth"              -> BaseApp.getApplication().assembly.getInstance(ElberexAuthRouter::class.java)
            "registration"      -> null
            "kpi"               -> null
            "links"             -> null
            "achievements"      -> BaseApp.getApplication().assembly.getInstance(RatingAndroidRouter::class.java)
            "competencies"      -> null
            "infos"             -> BaseApp.getApplication().assembly.getInstance(InfoAndroidRouter::class.java)
            "discovers"         -> BaseApp.getApplication().assembly.getInstance(DiscoverRouter::class.java)
            "dashboard"         -> BaseApp.getApplication().assembly.getInstance(ProfileAndroidRouter::class.java)
            "team"              -> BaseApp.getApplication().assembly.getInstance(MyTeamAndroidRouter::class.java)
            "messages"          -> BaseApp.getApplication().assembly.getInstance(MessagesChatAndroidRouter::class.java)
            "events"            -> BaseApp.getApplication().assembly.getInstance(EventsRouter::class.java)
            "evaluations"       -> BaseApp.getApplication().assembly.getInstance(AttestationAndroidRouter::class.java)
            "learning_items"    -> BaseApp.getApplication().assembly.getInstance(LearningProgramsRouter::class.java)
            "certificates"      -> null
            "tasks"             -> BaseApp.getApplication().assembly.getInstance(TasksRouter::class.java)
            "results"           -> BaseApp.getApplication().assembly.getInstance(ResultsAndroidRouter::class.java)
            "learning_programs" -> BaseApp.getApplication().assembly.getInstance(LearningProgramsRouter::class.java)
            "shop"              -> BaseApp.getApplication().assembly.getInstance(GiftStoreRouter::class.java)
            else                -> null
        }
    }
}
