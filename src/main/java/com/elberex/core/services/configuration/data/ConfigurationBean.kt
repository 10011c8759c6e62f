/*
 * Stores one company's configuration as a single ORMLite row. The secondary constructor copies a
 * ConfigurationDto into columns; most are written whole as Java-serialized values, and the
 * language settings go through LanguageSettingsPersister. The accessor methods answer feature
 * questions by reading string values from the settings map by the companion keys, or from the
 * branding and auth-type fields. Inside the constructor, settings must be assigned before the
 * registration flag is written into it and before isRtlEnabled is read to build the language
 * settings.
 */
package com.elberex.core.services.configuration.data

import com.elberex.commonresources.data.api.Image
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.toBoolean
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable
import java.util.Locale

/**
 * Configuration entity for Database.
 */
@DatabaseTable
class ConfigurationBean() : Serializable {

    /**
     * Fields assigned with an elvis keep their defaults (empty map, 0, empty list) when the DTO
     * value is null; company, groups, support, branding, registration and credentialsSettings take
     * the DTO value as is, null included.
     */
    constructor(companyId: Int, dto: ConfigurationDto) : this() {
        this.companyId = companyId
        company = dto.company
        groups = dto.groups
        support = dto.support
        // This must come before the registration write and the isRtlEnabled call below, since both
        // use whichever map settings holds after this line.
        settings = dto.settings ?: settings
        updatedAt = dto.updatedAt ?: updatedAt
        // Copies into a fresh ArrayList so the persisted field does not share the DTO's list
        // instance; a response without auth types (Gson leaves the field null) gives an empty
        // list.
        authTypes = ArrayList<AuthTypeDto>().apply { addAll(dto.authTypes.orEmpty()) }
        passwordPolicy = dto.passwordPolicy ?: passwordPolicy
        branding = dto.branding
        registration = dto.registrationSettings
        // Mirror the registration availability into the settings map
        dto.registrationSettings?.let {
            settings[SETTING_REGISTRATION_ENABLED] = it.isRegistrationAvailable.toString()
        }
        credentialsSettings = dto.credentialsSettings
        // isRtlEnabled reads the settings just assigned, so with the RTL key absent Arabic is
        // dropped from the language lists; a DTO without language settings leaves this null.
        languageSettings = dto.languageSettings?.let { LanguageSettingsModel.invoke(it, isRtlEnabled()) }
    }

    @JvmField
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var company: ConfigurationCompanyBean? = null

    @JvmField
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var groups: ConfigurationGroupsBean? = null

    @JvmField
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var support: ConfigurationSupportBean? = null

    /**
     * Holds server settings as strings; an empty map makes every settings accessor below return
     * its fallback.
     */
    @JvmField
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var settings: HashMap<String, String> = HashMap()

    @DatabaseField
    var updatedAt: Long = 0

    @JvmField
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var authTypes: ArrayList<AuthTypeDto> = ArrayList()

    @JvmField
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var passwordPolicy: ArrayList<PasswordPolicyDTO> = ArrayList()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var branding: CompanyBrandingDto? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var registration: RegistrationDto? = null

    @JvmField
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var credentialsSettings: CredentialSettingsDTO? = null

    /**
     * Stored through the custom persister class rather than DataType.SERIALIZABLE like the other
     * object columns.
     */
    @DatabaseField(persisterClass = LanguageSettingsPersister::class)
    var languageSettings: LanguageSettingsModel? = null

    var modules: List<ConfigurationModule> = ArrayList()

    /**
     * Returns the first auth type whose type matches, or null when none does.
     */
    fun getAuthByType(type: String): AuthTypeDto? = authTypes.find { it.type == type }

    /**
     * Gives a type only for exactly one auth type: zero or two or more give null, and isFewAuth
     * covers the two-or-more case.
     */
    fun getSingleAuthType(): String? = if (authTypes.size == 1) authTypes.first().type else null

    fun isFewAuth(): Boolean = authTypes.size > 1

    /**
     * Returns the logo only when useCustomBranding is exactly 1; a null branding or any other
     * value gives null. getSidebarImage follows the same rule.
     */
    fun getLogo(): Image? {
        return when (branding?.useCustomBranding) {
            1 -> branding?.logoForToolbar
            else -> null
        }
    }

    fun getSidebarImage(): Image? {
        return when (branding?.useCustomBranding) {
            1 -> branding?.sidebarImage
            else -> null
        }
    }

    fun isAllowPdfShare(): Boolean = settings[SETTING_ALLOW_PDF_SHARING].toBoolean()

    fun isInternetWarningEnabled(): Boolean = settings[SETTING_INTERNET_WARNING_ENABLED].toBoolean()

    /**
     * A value of "5" gives 5; a missing key or a non-numeric value such as "abc" gives 2.
     */
    fun getMinSectionCount(): Int = settings[SHOW_MAX_ELEMENTS_IN_SECTION]?.toIntOrNull() ?: 2

    // Kotlin callers read it as a property too.
    val minSectionCount: Int
        /**
         * The property's getter would compile to getMinSectionCount() and clash with the function
         * above, so it is renamed to minSectionCount() on the JVM.
         */
        @JvmName("minSectionCount") get() = getMinSectionCount()

    fun canInterruptTest(): Boolean = settings[SETTING_CAN_INTERRUPT_TEST].toBoolean()

    /**
     * True only for the exact string "1"; a value such as "true" gives false.
     */
    fun isNewsFeedEnabled(): Boolean = settings[SHOW_NEEWS_FEED_TAB] == "1"

    fun isRegistrationEnabled(): Boolean = registration?.isRegistrationAvailable?.toBoolean() ?: false

    fun getElasticTrackableEvents(): String = settings[ELASTIC_TRACKABLE_EVENTS].orEmpty()

    /**
     * Null when the key is missing; a non-numeric value makes toInt throw NumberFormatException.
     */
    fun getApiTimeout(): Int? = settings[API_TIMEOUT]?.toInt()

    /**
     * The null-safe equals returns false when the key is missing.
     */
    fun isRtlEnabled(): Boolean = settings[SETTINGS_RTL].equals("1")

    /**
     * Uses the same key as isSentryEnabled: performance needs exactly "1", while Sentry stays
     * enabled unless the value is exactly "0". A missing key therefore enables Sentry but not
     * performance.
     */
    fun isSentryPerformanceEnabled(): Boolean = settings[SETTING_SENTRY_ENABLED].equals("1")

    fun isSentryEnabled(): Boolean = settings[SETTING_SENTRY_ENABLED] != "0"

    fun getScormUrl(): String? = settings[SCORM_URL]?.trim('/')

    fun isGlobalSearchEnabled(): Boolean = settings[SETTING_GLOBAL_SEARCH_ENABLED].equals("1")

    /**
     * Primary key of the row; companyId is a separate column.
     */
    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_COMPANY_ID)
    var companyId: Int = 0

    class LanguageSettingsModel(
        val interfaceLanguage: LocaleItem,
        val contentLanguage: LocaleItem,
        val interfaceLanguageList: List<LocaleItem>,
        val contentLanguageList: List<LocaleItem>
    ) : Serializable {
        class LocaleItem(
            val id: String,
            val localeTag: String
        ) : Serializable

        companion object {
            /**
             * As an operator invoke, this lets callers write LanguageSettingsModel(dto, rtl) as if
             * it were a constructor that takes the DTO.
             */
            operator fun invoke(dto: LanguageSettingsDto, isRtlEnabled: Boolean): LanguageSettingsModel {
                // Fallback used wherever a language code cannot be resolved: id "en", tag "en-US".
                val systemLocaleItem = Locale.US.let { LocaleItem(it.language, it.toLanguageTag()) }

                val languageByCode = dto.languages
                    ?.mapNotNull { language ->
                        // Arabic is only offered when RTL support is enabled
                        if (!isRtlEnabled && language.id == "ar") {
                            null
                        } else {
                            // Languages without a locale are dropped, and underscores become
                            // hyphens, e.g. "pt_BR" becomes "pt-BR". If two languages share an id,
                            // associateBy keeps the last one.
                            language.locale?.let { LocaleItem(id = language.id, localeTag = it.replace("_", "-")) }
                        }
                    }
                    ?.associateBy { it.id }
                    ?: emptyMap()

                // Falls back to US English when uiLang is missing or not in the map, for example
                // "ar" when RTL is off.
                val interfaceLanguage = dto.uiLang?.let { languageByCode[it] } ?: systemLocaleItem

                // Every usable language, in the order of dto.languages, since associateBy keeps
                // insertion order.
                val interfaceLanguageList = languageByCode.values.toList()

                val contentLanguage = dto.sourceLang?.let { languageByCode[it] } ?: systemLocaleItem

                // Unknown codes are skipped, so a langList with no matches gives an empty list;
                // only a missing langList falls back to US English.
                val contentLanguageList = dto.langList?.let { langList ->
                    langList.mapNotNull { languageByCode[it] }
                } ?: listOf(systemLocaleItem)

                return LanguageSettingsModel(
                    interfaceLanguage = interfaceLanguage,
                    interfaceLanguageList = interfaceLanguageList,
                    contentLanguage = contentLanguage,
                    contentLanguageList = contentLanguageList
                )
            }
        }
    }

    companion object {
        const val COLUMN_COMPANY_ID = "company_id"

        /**
         * Section keys; several values differ from their constant names (PROFILE is "dashboard"),
         * so compare by value.
         */
        const val KPI = "kpi"
        const val PROFILE = "dashboard"
        const val EVENTS = "events"
        const val DISCOVER = "discovers"
        const val RESULTS = "results"
        const val MYTEAM = "team"
        const val TASKS = "tasks"
        const val MESSAGES = "messages"
        const val MATERIALS = "materials"
        const val RATING = "achievements"
        const val LEARNING_ITEMS = "learning_items"
        const val SHOP = "shop"
        const val COMPETENCIES = "competencies"
        const val LEARNING_PROGRAMS = "learning_programs"
        const val ATTESTATION = "evaluations"
        const val CERTIFICATES = "certificates"
        const val INFORMATION = "infos"
        const val LINKS = "links"
        const val REGISTRATION = "registration"

        /**
         * Keys looked up in settings by the accessors above.
         */
        const val SETTING_ALLOW_PDF_SHARING = "allow_pdf_sharing"
        const val SETTING_CAN_INTERRUPT_TEST = "tests_without_interruptions"
        const val SETTING_INTERNET_WARNING_ENABLED = "internet_connection_warning"
        const val SHOW_MAX_ELEMENTS_IN_SECTION = "elements_count_in_hidden_section"
        const val SHOW_NEEWS_FEED_TAB = "is_news_feed_enabled"
        const val SETTING_REGISTRATION_ENABLED = "is_registration_enabled"

        const val API_TIMEOUT = "api_timeout"
        const val SETTINGS_COMPANY_ID = "company_name"
        const val SETTINGS_TEXT_GREETING = "text_greeting"
        const val SETTINGS_RTL = "fix_mit"
        const val SCORM_URL = "android_scorm_url"

        const val SETTING_SENTRY_ENABLED = "android_sentry_enabled"
        const val SETTING_GLOBAL_SEARCH_ENABLED = "global_search"

        const val ELASTIC_TRACKABLE_EVENTS = "android_elastic_trackable_events_names"
    }
}
