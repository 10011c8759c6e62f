/*
 * Turns a flat list of learning-program items into one ComponentData for display: an optional tag
 * section, then one section per category. Call setArgs before convert, because convert reads the
 * filter fields that setArgs sets, and those fields persist between calls. Tags are counted across
 * every item, ranked by count and stored in the shared TagsCache. They are shown either as a
 * capped list or, when OnlyTags is set, as chips with no category sections. Items are filtered by
 * the ByTag selection, grouped by category, and the sections are sorted by category order.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.TagChipsComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.services.repository.Converter
import com.elberex.learningprograms.data.db.bean.ByCategory
import com.elberex.learningprograms.data.db.bean.ById
import com.elberex.learningprograms.data.db.bean.ByQuery
import com.elberex.learningprograms.data.db.bean.ByRatingDecreasing
import com.elberex.learningprograms.data.db.bean.ByStatus
import com.elberex.learningprograms.data.db.bean.ByTag
import com.elberex.learningprograms.data.db.bean.Category
import com.elberex.learningprograms.data.db.bean.OnlyTags
import com.elberex.learningprograms.data.db.bean.Tag
import com.elberex.learningprograms.services.TagsCache
import java.util.TreeMap

class LearningProgramCategoriesAndTagsConverter : Converter<Any?, Any?> {

    /**
     * Resolved once when the converter is constructed, so the application assembly must already be
     * available by then.
     */
    private val tagsCache: TagsCache = BaseApp.getApplication().assembly.getInstance(TagsCache::class.java)

    /**
     * Filter state set by setArgs; null means that filter was not passed.
     */
    private var byTag: ByTag? = null
    private var byQuery: ByQuery? = null
    private var onlyTags: OnlyTags? = null
    private var byId: ById? = null
    private var byRatingDecreasing: ByRatingDecreasing? = null
    private var byCategory: ByCategory? = null
    private var byStatus: ByStatus? = null

    override fun convert(data: Any?): Any? {
        // The cast does not check element types, so a list of other objects fails only when its
        // elements are read.
        return convert(data as List<ComponentData>)
    }

    fun setArgs(vararg args: Any) {
        // Clearing first keeps filters from an earlier call out of this one; arguments of other
        // types are ignored, and a repeated type keeps the last value.
        dropArgs()
        args.forEach { arg ->
            when (arg) {
                is ByTag -> byTag = arg
                is ByQuery -> byQuery = arg

                is ByCategory -> byCategory = arg
                is OnlyTags -> onlyTags = arg
                is ById -> byId = arg
                is ByRatingDecreasing -> byRatingDecreasing = arg

                is ByStatus -> byStatus = arg
            }
        }
    }

    private fun dropArgs() {
        byTag = null
        byQuery = null
        onlyTags = null
        byId = null
        byRatingDecreasing = null
        byCategory = null
        byStatus = null
    }

    fun convert(data: List<ComponentData>): ComponentData {
        val componentsList = mutableListOf<ComponentData>()
        // The tag section goes in first, so the stable sort below keeps it ahead of sections whose
        // order is zero or more.
        convertTags(data)?.let {
            componentsList.add(it)
        }
        if (onlyTags == null) {
            // An empty selection turns the tag filter off, so every item passes.
            val selectedTag = byTag?.selectedTag ?: ""

            val groupedData = data.filter {
                if (selectedTag.isEmpty()) {
                    return@filter true
                }
                val tagList = it.data[TagLPCComponent::class.java]?.let { component ->
                    (component as? TagLPCComponent)?.tags
                }
                tagList.containsTagName(selectedTag)
            }.groupBy {
                val category = it.data[CategoryLPComponent::class.java]?.let { component ->
                    (component as? CategoryLPComponent)?.category
                }
                category
            }
            groupedData.forEach { (category, list) ->
                val data = ComponentData()
                var unreadCount = 0

                // The map leaves the items unchanged and only counts those carrying an
                // IsNewComponent or an IsCheckedComponent. Example: three items, one new and one
                // checked, give IsNewCountComponent(2).
                data += ListComponent(list.map { componentData ->
                    val isNew = componentData.data[IsNewComponent::class.java] is IsNewComponent
                    val isChecked = componentData.data[IsCheckedComponent::class.java] is IsCheckedComponent
                    if (isNew || isChecked) {
                        unreadCount++
                    }
                    componentData
                })

                if (category != null) {
                    data += ParentIdComponent(category.id)
                    data += CategoryTitleComponent(category.name)
                    data += OrderComponent(category.order)
                }
                if (unreadCount > 0) {
                    data += IsNewCountComponent(unreadCount)
                }
                componentsList.add(data)
            }
        }

        if (componentsList.size > 1) {
            // Sections without an OrderComponent sort as 0; sortBy is stable, so equal orders keep
            // their grouping order.
            componentsList.sortBy { componentData ->
                val order =
                    (componentData.data[OrderComponent::class.java] as? OrderComponent)?.order ?: 0
                order
            }
        }

        return ComponentData {
            +ListComponent(componentsList)
        }
    }

    private fun List<Tag>?.containsTagName(tagName: String): Boolean {
        // A null tag list matches nothing.
        this?.forEach { tag ->
            if (tag.name == tagName) {
                return true
            }
        }
        return false
    }

    private fun convertTags(data: List<ComponentData>): ComponentData? {
        val selectedTag = byTag?.selectedTag ?: ""
        // Tags are counted over all input items, not only the ones that match the selected tag.
        val tags = getSortedTags(data)
        if (tags.isNotEmpty()) {
            tagsCache.add(tags)
            return ComponentData().apply {
                if (onlyTags == null) {
                    this += SelectedTagComponent(selectedTag)
                    var isMore = false
                    // Example: ten tags show the first seven by count plus an IsMoreComponent
                    // marker, while exactly seven tags show with no marker.
                    val sublist: List<Tag> = if (tags.size > MAX_TAGS_COUNT) {
                        isMore = true
                        tags.subList(0, MAX_TAGS_COUNT)
                    } else {
                        tags
                    }
                    val list = sublist.map { tag ->
                        ComponentData {
                            +TagLPCComponent(listOf(tag))
                        }
                    }.toMutableList()
                    if (isMore) {
                        list.add(ComponentData().apply {
                            this += IsMoreComponent
                        })
                    }
                    this += TagListComponent(list)
                } else {
                    // In chips mode no selection is recorded, and every tag is shown with no cap.
                    this += TagChipsComponent(tags.map { tag ->
                        ComponentData {
                            +TagLPCComponent(listOf(tag))
                        }
                    })
                }
            }
        }
        // No tags at all means no tag section.
        return null
    }

    // Tags sorted by usage count descending; equal counts keep name order.
    private fun getSortedTags(data: List<ComponentData>): List<Tag> {
        val unreadTags = mutableListOf<Pair<Int, Tag>>()
        val allTags = mutableListOf<Tag>()
        val tagCount = { t1: Tag, t2: Tag -> t1.name.compareTo(t2.name) }
        // The comparator tagCount compares names, so different Tag objects with the same name
        // share one key, and the first one seen stays the key.
        val orderedTags: TreeMap<Tag, Int> = TreeMap(tagCount)

        data.forEach { componentData ->
            val tags = componentData.data[TagLPCComponent::class.java]?.let { component ->
                (component as? TagLPCComponent)?.tags
            }
            tags?.let {
                if (it.isNotEmpty()) {
                    it.forEach { tag ->
                        orderedTags[tag] = (orderedTags[tag] ?: 0) + 1
                    }
                }
            }
        }
        // The map is walked in name order, and each tag is inserted before the first entry with a
        // smaller count. This gives a descending ranking in which ties stay in name order.
        // Example: A once, B and C three times each give B, C, A.
        orderedTags.forEach { (tag, unreadCardCount) ->
            val pair = unreadCardCount to tag
            val index = unreadTags.index(unreadCardCount)
            unreadTags.add(index, pair)

            // Mutates the Tag object used as the map key, so any item holding that same object
            // sees the count as its order.
            tag.order = unreadCardCount

            // allTags is filled at the same indices as unreadTags, so the two lists stay aligned.
            allTags.add(index, pair.second)
        }

        return allTags
    }

    private fun List<Pair<Int, Tag>>.index(unreadCardCount: Int): Int {
        // Linear scan that returns the first position with a strictly smaller count, or the end if
        // there is none; equal counts are passed over.
        this.indices.forEach { index ->
            if (unreadCardCount > this[index].first) {
                return index
            }
        }
        return this.size
    }

    companion object {
        /**
         * Cap on tags shown in list mode before the more marker is appended.
         */
        private const val MAX_TAGS_COUNT = 7
    }
}
