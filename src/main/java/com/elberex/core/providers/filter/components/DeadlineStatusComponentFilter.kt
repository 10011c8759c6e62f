/*
 * Provides a multi-select filter on deadline status and narrows a list of ComponentData to the
 * entries whose status matches the chosen options. createOptions always offers the same four
 * options. It picks a hint text from the entity types found in the items, together with those
 * constructor content types that have module configuration. apply reads each entry's deadline
 * status string from StatusStringWithTextComponent and maps it onto one of the four option types.
 */
package com.elberex.core.providers.filter.components

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ContentTypeConverter
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.filter.Filter
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.CoreStringProvider

class DeadlineStatusComponentFilter(
    private val contentTypes: List<String>? = null,
) : Filter<ComponentData> {

    private val stringProvider: CoreStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreStringProvider::class.java)
    }
    /**
     * Like the string provider, this and the converter are looked up from the application's
     * assembly on first access.
     */
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    private val contentTypeConverter: ContentTypeConverter by lazy {
        BaseApp.getApplication().assembly.getInstance(ContentTypeConverter::class.java)
    }

    override fun createOptions(items: List<ComponentData>): FilterGroup {
        return FilterGroup(
            title = stringProvider.filterDeadlineGroupTitle,
            description = getDescriptionForTypes(getTypes(items)),
            type = FilterGroup.Type.Multiple(),
            options = listOf(
                DeadlineStatusOption(
                    title = stringProvider.deadlineWithoutDateString,
                    type = DeadlineStatusOption.WITHOUT_DATE
                ),
                DeadlineStatusOption(
                    title = stringProvider.deadlineMeetDateString,
                    type = DeadlineStatusOption.PASS_TO_DATE
                ),
                DeadlineStatusOption(
                    title = stringProvider.deadlinePassedDateString,
                    type = DeadlineStatusOption.PASS_SUCCESS
                ),
                DeadlineStatusOption(
                    title = stringProvider.deadlineNotPassedDateString,
                    type = DeadlineStatusOption.PASS_FAILED
                )
            )
        )
    }

    override fun apply(
        items: List<ComponentData>,
        arguments: List<FilterOption>
    ): List<ComponentData> {
        // Arguments that are not DeadlineStatusOption are skipped; when none are left, the list
        // passes through unfiltered.
        val types = arguments.mapNotNull { (it as? DeadlineStatusOption)?.type }
        if (types.isEmpty()) {
            return items
        }
        val needsWithoutDate = types.contains(DeadlineStatusOption.WITHOUT_DATE)
        val needsPassToDate = types.contains(DeadlineStatusOption.PASS_TO_DATE)
        val needsPassFailed = types.contains(DeadlineStatusOption.PASS_FAILED)
        val needsPassSuccess = types.contains(DeadlineStatusOption.PASS_SUCCESS)

        return items.filter { data ->
            val status = data.get<StatusStringWithTextComponent>()?.deadlineStatus
            // Both pending statuses map to PASS_TO_DATE. Any other string counts as WITHOUT_DATE,
            // and so does null from a missing component. For example, choosing PASS_FAILED and
            // WITHOUT_DATE keeps entries with "not_passed_in_deadline" plus every entry whose
            // status is absent or unrecognised.
            when (status) {
                "need_pass" -> needsPassToDate
                "need_pass_with_attention" -> needsPassToDate
                "not_passed_in_deadline" -> needsPassFailed
                "passed_by_deadline" -> needsPassSuccess
                else -> needsWithoutDate
            }
        }
    }

    /**
     * Checks run in order, so "events" wins over any other type. For example, ["tests", "events"]
     * gives the events hint and ["tests", "interviews"] gives the attestation hint, while
     * "interviews" alone gives no description.
     */
    private fun getDescriptionForTypes(types: List<String>): String? = when {
        types.contains("events") -> {
            stringProvider.filterDeadlineHintAttestationEventsString
        }
        types.contains("tests") &&
                types.contains("interviews") -> {
            stringProvider.filterDeadlineHintAttestationString
        }
        types.contains("tests") -> {
            stringProvider.filterDeadlineHintTestsString
        }
        else -> null
    }

    private fun getTypes(items: List<ComponentData>): List<String> {
        // A content type is kept only when it converts to a module type and that type has a
        // non-empty module configuration; a null list contributes nothing.
        val sections = contentTypes.orEmpty()
            .filter {
                val type = contentTypeConverter.toModuleType(it)
                type != null && configurationManager.getModuleConfigurationForType(type).isNotEmpty()
            }

        val entityType = items
            .mapNotNull { data -> data.get<TypeStringComponent>()?.type }

        // Item types come first and duplicates are kept, which does not matter because the result
        // is only probed with contains.
        return entityType + sections
    }

    class DeadlineStatusOption(
        title: String,
        val type: Int
    ) : FilterOption(title) {
        companion object {
            const val WITHOUT_DATE = 0
            const val PASS_TO_DATE = 1
            const val PASS_SUCCESS = 2
            const val PASS_FAILED = 3
        }

        /**
         * Equality and hash use only the type constant and ignore the title.
         */
        override fun equals(other: Any?): Boolean =
            other is DeadlineStatusOption && other.type == type

        override fun hashCode(): Int = type
    }
}
