/*
 * Turns a LearningProgramsDatabase into nested ComponentData for display, filtered by whatever
 * arguments were last passed to setArgs. setArgs has to be called before convert, because it
 * clears every filter field and then stores each recognised argument by its type, and convert and
 * convertTags read those fields. convert filters programs by category and status and builds a tag
 * component through convertTags. Unless OnlyTags is set, it then groups the remaining programs
 * into one component per category. getSortedTags ranks tags by how many programs use them. The
 * filter fields are mutable state on a singleton, so each setArgs call affects all later
 * conversions.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.TagChipsComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.services.repository.Converter
import com.elberex.learningprograms.LearningProgramHelper
import com.elberex.learningprograms.data.db.bean.ByCategory
import com.elberex.learningprograms.data.db.bean.ById
import com.elberex.learningprograms.data.db.bean.ByQuery
import com.elberex.learningprograms.data.db.bean.ByRatingDecreasing
import com.elberex.learningprograms.data.db.bean.ByStatus
import com.elberex.learningprograms.data.db.bean.ByTag
import com.elberex.learningprograms.data.db.bean.OnlyTags
import com.elberex.learningprograms.data.db.bean.Tag
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramRatingComparator
import com.elberex.learningprograms.services.TagsCache

import java.util.Locale
import java.util.TreeMap

import javax.inject.Singleton

@Singleton
class LearningProgramConverter :
    Converter<LearningProgramsDatabase, ComponentData> {

    /**
     * Filter state written by setArgs and cleared by dropArgs; a null field means that filter is
     * off.
     */
    private var byTag: ByTag? = null
    private var byQuery: ByQuery? = null
    private var byCategory: ByCategory? = null
    private var onlyTags: OnlyTags? = null
    private var byId: ById? = null
    private var byRatingDecreasing: ByRatingDecreasing? = null
    private var byStatus: ByStatus? = null

    /**
     * Collaborators are looked up in the application's assembly when the converter is constructed,
     * so the application must be set up by then.
     */
    private val learningProgramHelper: LearningProgramHelper =
        BaseApp.getApplication().assembly.getInstance(LearningProgramHelper::class.java)
    private val tagMapper: TagMapper =
        BaseApp.getApplication().assembly.getInstance(TagMapper::class.java)
    private val learningProgramMapper: LearningProgramMapper =
        BaseApp.getApplication().assembly.getInstance(LearningProgramMapper::class.java)
    private val learningProgramRatingComparator: LearningProgramRatingComparator =
        BaseApp.getApplication().assembly.getInstance(LearningProgramRatingComparator::class.java)
    private val tagsCache: TagsCache = BaseApp.getApplication().assembly.getInstance(TagsCache::class.java)

    /**
     * Every call starts from a clean state. Arguments of any other type, including null, are
     * ignored, and if two arguments share a type the later one wins.
     */
    fun setArgs(vararg args: Any?) {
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

    override fun convert(data: LearningProgramsDatabase): ComponentData {
        // Missing filters become neutral values: an empty query or tag matches everything, and -1
        // means no category filter.
        val query = byQuery?.query.orEmpty()
        val selectedTag = byTag?.selectedTag.orEmpty()
        val categoryId = byCategory?.categoryId ?: -1
        val components = arrayListOf<ComponentData>()
        val statuses = byStatus?.statuses
        // The category filter runs first, then the status filter. A null or empty status set keeps
        // all programs; otherwise each program's status from getProgramStatus must be in the set.
        val learningPrograms = data.learningPrograms
            .filter { if (categoryId != -1) (it.category.id == categoryId) else true }
            .run { if (statuses.isNullOrEmpty()) this else filter { statuses.contains(getProgramStatus(it)) } }

        // Tags come from the category- and status-filtered list, before the selected-tag and name
        // filters, so selecting a tag does not shrink the tag list.
        convertTags(learningPrograms)?.let { components.add(it) }
        // With OnlyTags set, the result holds only the tag component, if there is one.
        if (onlyTags == null) {
            // A program stays if no tag is selected or it has a tag with exactly that name, and if
            // the query is empty or its lower-cased name contains the lower-cased query; for
            // example, the query "Kot" keeps "Intro to kotlin".
            val filteredLearnPrograms = learningPrograms.filter {
                !(selectedTag.isNotEmpty() && !containsTagName(it.tags, selectedTag)) &&
                    !(query.isNotEmpty() && !it.name.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault())))
            }
            // Categories with equal order are sorted by id, so each keeps its own group in the
            // sorted map.
            val sortedCategoriesWithPrograms = filteredLearnPrograms.groupBy { it.category }.toSortedMap { category1, category2 -> compareValuesBy(category1, category2, { it.order }, { it.id }) }
            // Builds one component per category, in the sorted map's order.
            sortedCategoriesWithPrograms.entries.forEach { entry ->
                val list = ComponentData()
                var isNewCount = 0
                // Inside a category, programs are sorted by the rating comparator when
                // ByRatingDecreasing is set, and otherwise by order from highest to lowest.
                val layout = (
                    if (byRatingDecreasing != null)
                        entry.value
                            .sortedWith(learningProgramRatingComparator)
                    else
                        entry.value
                            .sortedByDescending { it.order }
                    )
                        .map {
                            val lp = learningProgramMapper.map(it)
                            // A program adds one if its statistic is new or else checked, so a
                            // program with both flags counts once and a null statistic counts
                            // nothing.
                            if (it.statistic?.isNew == true) isNewCount++ else if (it.statistic?.isChecked == true) isNewCount++
                            lp
                        }

                list += ListComponent(layout)
                list += ParentIdComponent(entry.key.id)
                list += CategoryTitleComponent(entry.key.name)
                // The count component is added only when at least one program counted.
                if (isNewCount > 0) {
                    list += IsNewCountComponent(isNewCount)
                }
                components += list
            }
        }
        return ComponentData(
            LearningProgramConverterConvertClosure4(components)
        )
    }

    fun convertTags(
        learningPrograms: List<LearningProgram>,
    ): ComponentData? {

        val query = byQuery?.query.orEmpty()
        val selectedTag = byTag?.selectedTag.orEmpty()
        // If no tags are left after the query filter, there is no tag component at all, and
        // convert adds nothing.
        val tags = getSortedTags(learningPrograms, query).takeIf { it.isNotEmpty() } ?: return null
        // The cache gets the full tag list, including the tags beyond the first seven.
        tagsCache.add(tags)
        return ComponentData().apply {
            if (onlyTags == null) {
                this += SelectedTagComponent(selectedTag)
                // At most seven tags are shown. With eight or more, the first seven are mapped and
                // a component holding only IsMoreComponent is appended as an eighth item; exactly
                // seven tags shows all seven with no marker.
                val isMore = tags.size > 7
                this += TagListComponent(
                    (if (isMore) tags.subList(0, 7) else tags)
                        .map { tagMapper.map(it) }
                        .toMutableList()
                        .apply {
                            if (isMore) {
                                add(
                                    ComponentData().apply {
                                        this += IsMoreComponent
                                    }
                                )
                            }
                        }
                )
            } else {
                // In tags-only mode every tag is shown as a chip, and no selected tag is recorded.
                this += TagChipsComponent(tags.map { tagMapper.map(it) })
            }
        }
    }

    fun getSortedTags(learnPrograms: List<LearningProgram>, query: String): List<Tag> {
        val resultTags = arrayListOf<Tag>()
        // This comparator keys tags by name, so two Tag objects with the same name share one
        // count, and the first one seen stays as the key.
        val map: MutableMap<Tag, Int> = TreeMap { t1, t2 -> t1.name.compareTo(t2.name) }

        learnPrograms.forEach { learnProgram ->
            if (learnProgram.tags.isNotEmpty()) {
                for (tag in learnProgram.tags) {
                    // Skips tags whose lower-cased name does not contain the lower-cased query;
                    // every remaining occurrence adds one to that tag's count.
                    if (query.isNotEmpty() && !tag.name.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) continue
                    val mapResult = map[tag]
                    if (mapResult == null) {
                        map[tag] = 1
                    } else {
                        map[tag] = mapResult + 1
                    }
                }
            }
        }

        val sortByCount = mutableListOf<Pair<Int, Tag>>()
        // Entries come out in name order and are inserted before the first strictly smaller count,
        // so higher counts come first and equal counts stay alphabetical. For example, a=2, b=3,
        // c=2 gives b, a, c.
        for (entry in map.entries) {
            val key = entry.key
            val value = entry.value

            val element = Pair(value, key)
            val index = index(value, sortByCount)
            sortByCount.add(index, element)

            // Writes the count into the order field of the Tag instance used as the key.
            key.order = value
            // Uses the same index as sortByCount, so resultTags stays in the same order.
            resultTags.add(index, element.second)
        }

        return resultTags
    }

    // Insertion position that keeps the list ordered by descending count
    private fun index(order: Int, tags: List<Pair<Int, Tag>>): Int {
        for (index in tags.indices) {
            if (order > tags[index].first) return index
        }
        // When no entry has a smaller count, including on an empty list, the pair is appended at
        // the end.
        return tags.size
    }

    private fun containsTagName(tags: List<Tag>, tagName: String): Boolean {
        // The match is exact and case-sensitive, unlike the query filter.
        for (tag in tags)
            if (tag.name == tagName) return true
        return false
    }

    /**
     * Derives a status from the program's materials count through the helper; the status filter in
     * convert uses it.
     */
    fun getProgramStatus(
        learnPrograms: LearningProgram,
    ): StatusMaterial {
        return learningProgramHelper.run {
            getStatusByMaterialsCount(
                getMaterialsCount(learnPrograms)
            )
        }
    }

    /**
     * Maps a status string to a global status through the helper.
     */
    fun getProgramStatus(status: String): StatusMaterial {
        return learningProgramHelper.getGlobalStatus(
            status
        )
    }

    /**
     * Every filter field is reset, so no filter carries over into a new setArgs call.
     */
    private fun dropArgs() {
        byTag = null
        byQuery = null
        onlyTags = null
        byId = null
        byRatingDecreasing = null
        byCategory = null
        byStatus = null
    }
}
