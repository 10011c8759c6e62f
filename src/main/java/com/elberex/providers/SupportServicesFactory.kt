/*
 * Registers one support-services creator per feature area in a lookup map keyed by each creator's
 * type string, and answers type lookups from that map.
 */
package com.elberex.providers

import com.elberex.attestation.support_services.AttestationSupportServices
import com.elberex.attestation.support_services.CompetenciesSupportServices
import com.elberex.authorization.support_services.AuthSupportServices
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.core.new_support_services.SupportServicesFactoryInterface
import com.elberex.discover.support_services.DiscoverSupportServices
import com.elberex.events.support_services.EventsSupportServices
import com.elberex.gift_store.support_services.GiftStoreSupportServices
import com.elberex.info.support_services.InfoSupportServices
import com.elberex.learningprograms.support_services.LearningItemsSupportServices
import com.elberex.message_chat.support_services.MessageSupportServices
import com.elberex.modules.services.LinkSupportServices
import com.elberex.myteam.support_services.MyTeamSupportServices
import com.elberex.profile.support_services.ProfileSupportServices
import com.elberex.rating.support_services.RatingSupportServices
import com.elberex.results.support_services.KpiSupportServices
import com.elberex.results.support_services.ResultSupportServices
import com.elberex.tasks.support_services.TasksSupportServices

class SupportServicesFactory : SupportServicesFactoryInterface {

    /**
     * Built once per factory instance. When two creators report the same type, the map keeps only
     * the later one, because toMap keeps the last pair for a repeated key; EventsSupportServices
     * is passed twice here.
     */
    val list = getCreators(
        AuthSupportServices(),
        AttestationSupportServices(),
        DiscoverSupportServices(),
        EventsSupportServices(),
        GiftStoreSupportServices(),
        InfoSupportServices(),
        MessageSupportServices(),
        MyTeamSupportServices(),
        ProfileSupportServices(),
        RatingSupportServices(),
        ResultSupportServices(),
        TasksSupportServices(),
        LinkSupportServices(),
        CompetenciesSupportServices(),
        KpiSupportServices(),
        LearningItemsSupportServices(),
        EventsSupportServices()
    )

    /**
     * Pairs each creator with its type property. For example, three creators with types a, b, a
     * give {a → third, b → second}.
     */
    private fun getCreators(vararg creators: SupportServicesCreator): Map<String, SupportServicesCreator> {
        return creators.map { it.type to it }.toMap()
    }

    /**
     * Returns null when no creator is registered for the type, so callers have to handle an
     * unknown type.
     */
    override fun getCreator(type: String): SupportServicesCreator? {
        return list[type]
    }
}
