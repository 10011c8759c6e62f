/*
 * Turns a web link into an in-app Url. The link is first normalised by MainLinkMapper and parsed,
 * and its first path segment is removed as a possible company id. If the normalised link matches
 * webUrlRegExp, the first listed converter that claims the remaining first segment produces the
 * result. Otherwise, or when no converter matches or it returns null, the profile converter is
 * applied to the base webUrl. In every case the result's template is filled with the company id.
 */
package com.elberex.parser

import com.elberex.attestation.deeplinks.AttestationUrlConverter
import com.elberex.core.convertTemplateUrlCompanyId
import com.elberex.core.isNumber
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter
import com.elberex.core.parser.WebUrlConverter
import com.elberex.discover.deeplinks.DiscoverUrlConverter
import com.elberex.events.deeplinks.EventsUrlConverter
import com.elberex.gift_store.deeplinks.GiftStoreUrlConverter
import com.elberex.info.deeplinks.InfoUrlConverter
import com.elberex.learningprograms.deeplinks.LearningItemUrlConverter
import com.elberex.message_chat.deeplinks.MessagesUrlConverter
import com.elberex.myteam.deeplinks.MyTeamUrlConverter
import com.elberex.profile.deeplinks.ProfileUrlConverter
import com.elberex.rating.deeplinks.RatingUrlConverter
import com.elberex.results.deeplinks.ResultsUrlConverter
import com.elberex.tasks.deeplinks.TasksUrlConverter

class WebUrlConverterImpl : WebUrlConverter {
    /**
     * Both webUrl and webUrlRegExp are computed on first access by the given initializer objects.
     */
    private val webUrl: String by lazy(WebUrlConverterImplWebUrlClosure2)
    private val webUrlRegExp: Regex by lazy(WebUrlConverterImplWebUrlRegExpClosure2)
    private val linkMapper = MainLinkMapper()
    /**
     * Order matters: the first converter whose forType or type matches wins, so a type claimed by
     * two converters goes to the earlier one.
     */
    private val deeplinkConverters = listOf<UrlConverter>(
        ProfileUrlConverter(),
        LearningItemUrlConverter(),
        AttestationUrlConverter(),
        DiscoverUrlConverter(),
        ResultsUrlConverter(),
        RatingUrlConverter(),
        MyTeamUrlConverter(),
        EventsUrlConverter(),
        MessagesUrlConverter(),
        GiftStoreUrlConverter(),
        TasksUrlConverter(),
        InfoUrlConverter()
    )

    /**
     * Функция для конвертации веб ссылки в обычную по типу контента
     */
    override fun convert(deeplink: String, state: ApplicationState): Url {
        val deeplinkWithoutParams = linkMapper.map(deeplink)
        val url = Url(deeplinkWithoutParams)

        // The first segment, when present, is always dropped, numeric or not, so converters see the
        // content type as segment 0.
        val firstSegment = url.pathSegments.removeFirstOrNull()
        // A numeric first segment is the company id; otherwise -1 is passed to the template
        // conversion. An empty path also gives -1.
        val companyId = if (firstSegment?.isNumber() == true) {
            // For a mapped path 42/tasks/..., companyId is 42 and converters see tasks as the
            // type.
            firstSegment.toInt()
        } else {
            -1
        }
        // The match is tested on the mapped string, not on the raw deeplink.
        if (webUrlRegExp.matches(deeplinkWithoutParams)) {
            val converter =
                deeplinkConverters.firstOrNull {
                    val type = url.pathSegments.firstOrNull()
                    it.forType(type) || it.type == type
                }

            val convertedUrl = converter?.convertUrlOrDefault(url, state)
            if (convertedUrl != null) {
                return convertedUrl.convertTemplateUrlCompanyId(companyId)
            }
        }
        // Fallback: the base web url's first segment is removed, as with the incoming link, before
        // profile conversion. removeAt(0) requires webUrl to have at least one path segment.
        val profileConverter = ProfileUrlConverter()
        return (profileConverter.convertUrlOrDefault(Url(webUrl).apply {
            pathSegments.removeAt(0)
        }, state) ?: Url(webUrl)).convertTemplateUrlCompanyId(companyId)
    }
}
