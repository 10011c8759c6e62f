/*
 * Builds one ComponentData tree for a learning program from three parts: an optional certificates
 * block, one entry per section in the order a comparator closure sets, and a final wrapper closure
 * around them all. The map method first computes the numbering state and the locked material ids,
 * then hands them, along with this mapper, to the closure objects it builds. Material rows get
 * their id, a numbered title, lock and checking descriptions, status and a click marker. The
 * remaining helpers turn file extensions, points, percents and attempts into short comma-joined
 * description strings.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.providers.StatusIconProvider
import com.elberex.core.screens.tasks.LimitConstant
import com.elberex.core.services.repository.Mapper
import com.elberex.core.utils.FileUtils
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.screens.details.LearningProgramDetailsInteractor
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.StatusMaterialProvider

/**
 * Maps a learning program to [ComponentData] with its certificates, sections and materials
 */
class LearningProgramSectionMaterialMapper : Mapper<LearningProgram, ComponentData> {
    /**
     * Every provider is resolved from the application assembly when the mapper is constructed, so
     * BaseApp.getApplication() must already be set up before an instance is created.
     */
    internal val stringProvider: LearningProgramStringProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)
    internal val materialIconProvider: MaterialIconProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)
    private val userStorage: UserStorage =
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val statusMaterialProvider: StatusMaterialProvider =
        BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)
    private val statusIconProvider: StatusIconProvider =
        BaseApp.getApplication().assembly.getInstance(StatusIconProvider::class.java)

    /**
     * Returns a single ComponentData built by LearningProgramSectionMaterialMapperMapClosure5 from
     * the collected list, which holds the certificates entry, if any, followed by the section
     * entries.
     */
    override fun map(from: LearningProgram): ComponentData {
        val list = mutableListOf<ComponentData>()
        val numberingItem = LearningProgramDetailsInteractor.NumberingState(from.numberingType)
        // Computed once for the whole program, so a lock that starts in one section carries on
        // into every later section.
        val lockedMaterialIds = getLockedMaterialIds(from)

        // The certificates entry is added only when statistic and certificateList are both
        // non-null and the list has items; otherwise the list starts directly with sections.
        from.statistic?.let {
            it.certificateList?.let { certificates ->
                if (certificates.isNotEmpty()) {
                    list.add(
                        ComponentData().apply {
                            +ListComponent(
                                listOf(
                                    ComponentData(
                                        LearningProgramSectionMaterialMapperMapClosure2x1x1(
                                            certificates,
                                            this@LearningProgramSectionMaterialMapper
                                        )
                                    )
                                )
                            )
                        }
                    )
                }
            }
        }

        // A null sections list adds nothing. The index is the zero-based position after sorting,
        // not the section's own order value.
        from.sections?.sortedWith(LearningProgramSectionMaterialMapperMapInlinedSortedByClosure())
            ?.forEachIndexed { index, section ->
                list.add(
                    ComponentData(
                        LearningProgramSectionMaterialMapperMapClosure4x1(
                            section,
                            numberingItem,
                            index,
                            this,
                            lockedMaterialIds
                        )
                    )
                )
            }

        return ComponentData(LearningProgramSectionMaterialMapperMapClosure5(list))
    }

    /**
     * Flat numbering, for example title "Intro" and order 2 give "2. Intro"; String.format uses
     * the default locale for the digits.
     */
    private fun getTitleWithOrder(
        title: String,
        order: Int
    ): String = String.format(
        "%d. %s",
        order,
        title
    )

    /**
     * Hierarchical numbering, for example order 2 and materialOrder 3 give "2.3 Intro", with no
     * dot after the second number.
     */
    private fun getTitleWithOrder(
        title: String,
        order: Int,
        materialOrder: Int
    ): String = String.format(
        "%d.%d %s",
        order,
        materialOrder,
        title
    )

    /**
     * Returns list of [ComponentData] from [LearningProgramSection] with materials
     * @param section section with materials
     * @param numberingState object with numbering settings
     * @param lockedMaterialIds list of materials ids that locked
     * @return list of material components, without materials that have no data
     */
    internal fun getSectionMaterialsList(
        section: LearningProgramSection,
        numberingState: LearningProgramDetailsInteractor.NumberingState,
        lockedMaterialIds: List<Int>
    ): List<ComponentData> {
        // The size of this list also acts as the material counter in titles, so only materials
        // that produce data use up a number.
        val list = mutableListOf<ComponentData>()

        // Materials with no matching materialLight entry get a null key, and sortedBy places null
        // keys first. The sort is stable, so ties keep their original order.
        section.materials?.sortedBy { material ->
            section.materialLight.find { it.id == material.id }?.order
        }
            ?.forEach { material ->
                val points =
                    if (material.maxPoints > 0) {
                        stringProvider.getPointsFromPointsWithDividerText(
                            material.statistic?.points ?: 0,
                            material.maxPoints
                        )
                    } else {
                        ""
                    }
                val data = ComponentData(
                    LearningProgramSectionMaterialMapperGetSectionMaterialsListMaterialDataClosure2x1(
                        material,
                        this,
                        points
                    )
                )
                // A material whose closure produced no components is skipped entirely: it gets no
                // row, no number, and no lock or status.
                if (data.data.isNotEmpty()) {
                    with(data) {
                        +(IdComponent(material.id))

                        // Example titles: with "hierarchical", sectionIndex 2 and two kept
                        // materials before this one, the title is "2.3 Name". With "through",
                        // throughIndex 5 and an empty list, it is "6. Name". With "sections",
                        // numbering restarts at "1. Name" in each section. Any other option keeps
                        // the bare name.
                        when (numberingState.numberingOption) {
                            "hierarchical" -> {
                                +(TitleComponent(
                                    getTitleWithOrder(
                                        material.name,
                                        numberingState.sectionIndex,
                                        list.size + 1
                                    )
                                ))
                            }

                            "through" -> {
                                +(TitleComponent(
                                    getTitleWithOrder(
                                        material.name,
                                        list.size + 1 + numberingState.throughIndex
                                    )
                                ))
                            }

                            "sections" -> {
                                +(TitleComponent(
                                    getTitleWithOrder(
                                        material.name,
                                        list.size + 1
                                    )
                                ))
                            }

                            else -> {
                                +(TitleComponent(
                                    material.name
                                ))
                            }
                        }

                        val statusList = mutableListOf<StatusMaterial>()
                        // The status list always holds exactly one entry, derived from the
                        // material's statistic, which may be null.
                        statusList.add(statusMaterialProvider.getStatusMaterial(material.statistic))

                        // For a locked material, maxPoints 5 gives the can-earn-points text, while
                        // maxPoints 0 gives the generic locked description.
                        if (lockedMaterialIds.contains(material.id)) {
                            data +=
                                IsLockComponent

                            +DescriptionComponent(
                                if (material.maxPoints > 0) {
                                    stringProvider.getCanEarnPointsText(material.maxPoints)
                                } else {
                                    stringProvider.getLockedDescription()
                                }
                            )
                        }

                        // A material under checking also gets a checking description and an error
                        // image. A locked material that is being checked therefore carries two
                        // DescriptionComponents.
                        if (material.statistic?.isChecking == true) {
                            +DescriptionComponent(
                                stringProvider.getOnCheckingString()
                            )

                            +ImageErrorComponent(
                                statusIconProvider.onChecking
                            )
                        }

                        +StatusComponent(
                            statusList
                        )

                        +(ClickableComponent())
                    }

                    // The row is added only after it is fully built, so list.size above always
                    // counts the earlier kept materials.
                    list.add(data)
                }
            }

        return list
    }

    /**
     * The extension is tested against the image, document, presentation and table sets in that
     * order, and the first match wins; an extension in none of them yields "unsupported".
     */
    internal fun getDocumentSubType(uri: String): String {
        val extension = FileUtils.getExtension(uri)

        when {
            LimitConstant.supportedExtensionImageJpgJpegPng.contains(extension) -> return "image"

            LimitConstant.supportedExtensionsOfDocuments.contains(extension) -> return "document"

            LimitConstant.supportedExtensionsOfPresentation.contains(extension) -> return "presentation"

            LimitConstant.supportedExtensionsOfTables.contains(extension) -> return "table"

            else -> return "unsupported"
        }
    }

    /**
     * Besides the values getDocumentSubType returns, this also accepts "pdf" and "scorm". Anything
     * else, including "unsupported", falls back to the generic file description.
     */
    internal fun getDescriptionByDocumentSubType(type: String): String =
        when (type) {
            "pdf" -> {
                stringProvider.getPdfDescription()
            }

            "image" -> {
                stringProvider.getImageDescription()
            }

            "scorm" -> {
                stringProvider.getScormDescription()
            }

            "table" -> {
                stringProvider.getTableDescription()
            }

            "presentation" -> {
                stringProvider.getPresentationDescription()
            }

            "document" -> {
                stringProvider.getDocumentDescription()
            }

            else -> {
                stringProvider.getFileDescription()
            }
        }

    /**
     * Joins the two parts with a comma. ("PDF", "3/5") gives "PDF, 3/5", ("", "3/5") gives "3/5",
     * ("PDF", "") gives "PDF", and two empty strings give "".
     */
    internal fun getDescriptionForMaterial(
        subTypeText: String,
        points: String
    ): String {
        var description = subTypeText

        if (description.isNotEmpty() && points.isNotEmpty()) {
            description = "$description, $points"
        } else if (description.isEmpty()) {
            description = if (points.isNotEmpty()) points else ""
        }

        return description
    }

    /**
     * Puts the scorm text first only for type "scorm", then points when maxPoints is positive. If
     * neither applies, the result is an empty string.
     */
    private fun getPassingPointsDescription(
        materialType: String,
        material: LearningProgramMaterial
    ): String {
        val points = material.statistic?.points ?: 0
        var pointsList = arrayOf<String>()
        if (materialType == "scorm") {
            pointsList += stringProvider.getScormDescription()
        }

        if (material.maxPoints > 0) {
            pointsList += stringProvider.getPointsFromPointsWithDividerText(
                points,
                material.maxPoints
            )
        }

        return pointsList.joinToString(", ")
    }

    /**
     * The percent is always the first item, and it shows "0%" when statistic is null. Points and
     * attempts are added only for rating materials with positive limits. For example, percent 40,
     * maxPoints 10 and attemptsCount 0 give "40%, " followed by the points text.
     */
    internal fun getVideoAndLongreadPassingDescription(material: LearningProgramMaterial): String {
        val points = material.statistic?.points ?: 0
        val percent = material.statistic?.percent ?: 0
        val attempts = material.statistic?.attempt ?: 0

        val pointsList = mutableListOf<String>()

        pointsList.add("$percent%")

        if (material.isRating) {
            if (material.maxPoints > 0) {
                pointsList.add(
                    stringProvider.getPointsFromPointsWithDividerText(
                        points,
                        material.maxPoints
                    )
                )
            }

            if (material.attemptsCount > 0) {
                pointsList.add(
                    stringProvider.getAttemptsString(
                        attempts,
                        material.attemptsCount
                    )
                )
            }
        }

        return pointsList.joinToString(", ")
    }

    /**
     * Unlike the video and longread variant, the percent here depends on isShowPercent, and points
     * and attempts are added whenever their limits are positive, whether or not the material is
     * rated.
     */
    internal fun getPassingDescription(
        material: LearningProgramMaterial
    ): String {
        val points = material.statistic?.points ?: 0
        val percent = material.statistic?.percent ?: 0
        val attempts = material.statistic?.attempt ?: 0

        val pointsList = mutableListOf<String>()

        if (material.isShowPercent()) {
            pointsList.add("$percent%")
        }

        if (material.maxPoints > 0) {
            pointsList.add(
                stringProvider.getPointsFromPointsWithDividerText(
                    points,
                    material.maxPoints
                )
            )
        }

        if (material.attemptsCount > 0) {
            pointsList.add(
                stringProvider.getAttemptsString(
                    attempts,
                    material.attemptsCount
                )
            )
        }

        return pointsList.joinToString(", ")
    }

    /**
     * If either the user or the program allows skipping, nothing is locked and the result is
     * empty.
     */
    private fun getLockedMaterialIds(program: LearningProgram): List<Int> =
        if (userStorage.user.isAllowSkipMaterials() || program.allowSkipMaterial) {
            listOf()
        } else {
            val list = mutableListOf<Int>()
            // every material after the first unfinished required one is locked
            var locked = false

            // Sections are ordered by their order field here, while map uses its own comparator
            // closure. Materials use the same materialLight ordering as getSectionMaterialsList.
            program.sections?.sortedBy { it.order }
                ?.forEach {
                    it.materials?.sortedBy { material ->
                        it.materialLight.find { it.id == material.id }?.order
                    }
                        ?.forEach { material ->
                            if (locked) {
                                list.add(
                                    material.id
                                )
                            }

                            // A material with no materialLight entry counts as not required, so it
                            // never starts a lock.
                            val isRequired = it.materialLight.find { it.id == material.id }
                                ?.isRequired ?:
                                false
                            val status = statusMaterialProvider.getStatusMaterial(material.statistic)

                            // Once set, the flag is never cleared, so every later material in this
                            // and all following sections is locked.
                            if (isRequired && status != StatusMaterial.SUCCESS) {
                                locked = true
                            }
                        }
                }

            list
        }
}
