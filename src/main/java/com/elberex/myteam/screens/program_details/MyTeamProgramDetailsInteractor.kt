/*
 * Loads a learning program's materials for a team member and turns the response into UI component
 * data for a details screen. getData fetches the response and throws if it carries an error. The
 * caller then passes that response to getHeaderDataComponent for the title, last activity, image,
 * progress and optional deadline, and to getSectionsComponent for one group per section holding
 * its material rows. While rows are built, a NumberingState instance is shared across all
 * sections, so material numbers can continue from one section to the next. Progress and deadline
 * end time are derived from the per-material statistics, weighted by which materials are marked
 * required.
 */
package com.elberex.myteam.screens.program_details

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AttemptsComponent
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.IsMaterialInProgressComponent
import com.elberex.core.data.IsMaterialUnsupportedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.toBoolean
import com.elberex.core.view.image.ErrorDesc
import com.elberex.learningprograms.data.api.response.MaterialDto
import com.elberex.learningprograms.data.api.response.MaterialLightDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.learningprograms.data.api.response.SectionDto
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamProgramDetailsDictionary
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.StatusMaterialProvider
import com.elberex.myteam.services.dtos.material_details.ProgramDetailsResponse
import com.elberex.screens.types.base.interactor.Interactor

/**
 * Each dependency is fetched from the application assembly when the interactor is constructed, so
 * the assembly must already hold these services by then.
 */
class MyTeamProgramDetailsInteractor : Interactor() {

    /**
     * Only read by isOnline; the screen uses it to check connectivity before it asks for data.
     */
    private val contextService: MyTeamContextService = BaseApp.getApplication().assembly
        .getInstance(MyTeamContextService::class.java)

    /**
     * Mutable numbering counters for one getSectionsComponent call. sectionIndex is the 1-based
     * position of the section currently being built. throughIndex counts the material rows already
     * emitted by earlier sections. numberingOption picks the title format, and any value other
     * than "sections", "hierarchical" or "through" leaves titles unnumbered.
     */
    class NumberingState(
        var sectionIndex: Int = 0,
        var throughIndex: Int = 0,
        val numberingOption: String = "none"
    ) {
        // Both counters start at zero, so the first section becomes 1 and through-numbering starts
        // at 1.
        constructor(numberingOption: String) : this(0, 0, numberingOption)
    }

    private val errorDescProvider = BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java)
    private val apiService = BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
    private val materialIconProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)
    private val statusMaterialProvider =
        BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)
    private val deadlineProvider = BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)
    /**
     * Created locally rather than taken from the assembly; only the deadline component in the
     * header uses it, together with dictionaryDeadline.
     */
    private val programColorSelector = ListLPColorSelector()
    private val dictionaryDeadline = MyTeamProgramDetailsDictionary()
    private val moduleAvailabilityProvider =
        BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)

    fun isOnline() = contextService.isOnline

    /**
     * Suspends on the API call, and when the response has a non-null error it throws a
     * CodeException with that error's code and message. Otherwise it returns the response object
     * itself, because also hands back its receiver.
     */
    suspend fun getData(userId: Int, programId: Int, managerId: Int) =
        apiService.getProgramMaterials(userId, programId, managerId)
            .also {
                it.error?.let { error -> throw CodeException(error.code, error.message) }
            }

    /**
     * Component order matters to the consumer: title, description, optional wide image, error
     * placeholder, progress, then a deadline block only when a deadline is set.
     */
    fun getHeaderDataComponent(response: ProgramDetailsResponse): ComponentData =
        ComponentData().also { data ->
            data += TitleComponent(response.learningProgram.name.orEmpty())
            // Zero means no material statistic has a start or end time, so no "last active" text
            // can be formed.
            val lastActive = getLastActiveByMaterials(response.statistic.materials)
            if (lastActive != 0L) {
                data += DescriptionComponent(
                    stringProvider.getLastActive(getLastActiveByMaterials(response.statistic.materials))
                )
            } else {
                // An empty description is still added, so the header always has a description
                // component even when there has been no activity.
                data += DescriptionComponent("")
            }
            response.learningProgram.imageWide?.let {
                data += ImageComponent(it)
            }
            // Supplies the fallback icon that is shown when the wide image is missing or fails to
            // load.
            data += ImageErrorDescComponent(
                errorDesc = ErrorDesc(
                    icon = materialIconProvider.getIconLight("learning_programs")
                )
            )
            // Materials from every section are flattened into one list to decide which ones are
            // required, and a section with a null materials list counts as empty. The result is a
            // 0 to 100 percentage.
            data += ProgressComponent(
                count = getProgramProgressByMaterials(
                    materialStatDtoList = response.statistic.materials,
                    materialLightDtoList = response.learningProgram
                        .sections
                        .flatMap { it.materials.orEmpty() }
                ),
                max = 100f
            )
            // The deadline is shown only for a positive timestamp. When getEndTime returns null
            // because there are no statistics, the end time passed on is 0.
            if (response.learningProgram.deadlineForPassingAt > 0L) {
                data += deadlineProvider.getComponent(
                    deadline = response.learningProgram.deadlineForPassingAt,
                    deadlineNotice =
                    response.learningProgram.deadlineForPassingNoticeForTime,
                    endTime = getEndTime(response) ?: 0,
                    type = "text",
                    dictionary = dictionaryDeadline,
                    colorSelector = programColorSelector
                )
            }

        }

    /**
     * Builds one "group" ComponentData per section, in the order given by the comparator. Each
     * group holds the section title, an optional description and a ListComponent of its material
     * rows. The same NumberingState is carried through every section.
     */
    fun getSectionsComponent(response: ProgramDetailsResponse): List<ComponentData> {
        val list = mutableListOf<ComponentData>()
        // A null numbering type becomes "none", which takes the unnumbered branch when titles are
        // built.
        val state = NumberingState(response.learningProgram.numberingType ?: "none")
        response.learningProgram
            .sections
            .sortedWith(MyTeamProgramDetailsInteractorGetSectionsComponentInlinedSortedByClosure())
            .forEachIndexed { index, section ->
                list.add(
                    ComponentData().also { data ->
                        data += TypeStringComponent("group")
                        data += TitleComponent(section.name)
                        section.description?.let {
                            data += DescriptionComponent(it)
                        }
                        // Set before the section's materials are built because hierarchical titles
                        // read it. It uses the sorted position, so the third section after sorting
                        // is numbered 3 whatever its order in the response.
                        state.sectionIndex = index + 1

                        getMaterialsComponent(
                            materialsStatisticDto = response.statistic.materials,
                            sectionDto = section,
                            materialsFullDtoList = response.materials,
                            numberingState = state
                        ).let {
                            // Advanced by the number of rows actually built, not by the section's
                            // material count, because materials without statistics are skipped.
                            // With 3 rows in the first section, the second section's
                            // through-numbering starts at 4.
                            state.throughIndex += it.items.size
                            data += it
                        }
                    }
                )
            }
        return list
    }

    /**
     * Produces one row per section material that has a statistic entry; materials without one are
     * dropped. Each row gets a title, a status and type-specific components. An unknown type falls
     * through to an unsupported marker. A null materials list gives an empty ListComponent.
     */
    private fun getMaterialsComponent(
        materialsStatisticDto: List<ProgramMaterialStatisticDto>,
        sectionDto: SectionDto,
        materialsFullDtoList: List<MaterialDto>,
        numberingState: NumberingState

    ): ListComponent {

        val materialsList = mutableListOf<ComponentData>()
        sectionDto.materials?.forEach { material ->
            val materialStat = materialsStatisticDto.firstOrNull { it.id == material.id }
            val materialFull = materialsFullDtoList.firstOrNull { it.id == material.id }
            if (materialStat != null) {
                // Titles use materialsList.size + 1, the row's position among the rows already
                // kept in this section. For example, in hierarchical mode section 2's third row
                // becomes "2.3 Name", and in through mode with throughIndex 5 the first row
                // becomes "6. Name".
                materialsList.add(
                    ComponentData().also { materialData ->
                        // Устанавливаем заголовок материала
                        with(materialData) {
                            +TitleComponent(
                                when (numberingState.numberingOption) {
                                    "sections" -> getTitleWithOrder(material.name, materialsList.size + 1)
                                    "hierarchical" -> getTitleWithOrder(material.name, numberingState.sectionIndex, materialsList.size + 1)
                                    "through" -> getTitleWithOrder(material.name, numberingState.throughIndex + materialsList.size + 1)
                                    else -> material.name
                                }
                            )
                        }
                        materialData += Unit
                        // The status is derived from the statistic once and reused by the test and
                        // longread branches below.
                        val materialStatus = statusMaterialProvider.getStatusMaterial(materialStat)
                        materialData += StatusComponent(materialStatus)
                        // Each known type returns true after adding its components, and else
                        // returns false. The flag decides whether the unsupported marker is added.
                        val handled = when (materialStat.type) {
                            "video" -> {
                                materialData += DescriptionComponent(
                                    stringProvider.getCompletedVideoDescription(materialStat.percent)
                                )
                                // A null percent shows as 0 out of 100.
                                materialData += ProgressComponent(
                                    count = materialStat.percent?.toFloat() ?: 0f,
                                    max = 100f
                                )
                                // Only video, test and longread rows receive an IdComponent. Pdf,
                                // document, scorm, link and html rows carry none.
                                materialData += IdComponent(id = material.id)
                                materialData += ImageErrorComponent(
                                    drawableRes = materialIconProvider.getIconLight("video")
                                )
                                materialData += TypeStringComponent("video")
                                true
                            }
                            "test" -> {
                                // While a test is on checking, a fixed text replaces the result
                                // summary. Otherwise the summary uses the percent, the attempt
                                // count (null becomes 0) and the full material's attempt limit (0
                                // when the full material is missing or has none).
                                if (materialStatus == StatusMaterial.ON_CHECKING)
                                    materialData += DescriptionComponent(
                                        stringProvider.getOnCheckingText()
                                    )
                                else
                                    materialData += DescriptionComponent(
                                        stringProvider
                                            .getCompletedTestDescription(
                                                percent = materialStat.percent,
                                                attempt = materialStat.attempt ?: 0,
                                                maxAttempts = materialFull?.attemptsCount ?: 0
                                            )
                                    )

                                if (materialStatus == StatusMaterial.IN_PROGRESS) {
                                    with(materialData) { +IsMaterialInProgressComponent }
                                }

                                // For statuses other than success, failure and in-progress,
                                // progress and attempt counters are shown, but only when the full
                                // material was found. Success, failure and in-progress tests get a
                                // ClickableComponent instead.
                                if (
                                    materialStatus != StatusMaterial.SUCCESS &&
                                    materialStatus != StatusMaterial.FAILURE &&
                                    materialStatus != StatusMaterial.IN_PROGRESS
                                ) {
                                    materialFull?.let {
                                        materialData += ProgressComponent(
                                            count = materialStat.percent?.toFloat() ?: 0f,
                                            max = 100f
                                        )
                                        materialData += AttemptsComponent(
                                            current = materialStat.attempt ?: 0,
                                            total = it.attemptsCount ?: 0
                                        )
                                    }
                                } else {
                                    materialData += ClickableComponent()
                                }

                                materialData += IdComponent(id = material.id)
                                materialData += ImageErrorComponent(
                                    drawableRes = materialIconProvider.getIconLight("test")
                                )
                                materialData += TypeStringComponent("test")
                                true
                            }
                            "pdf" -> {
                                materialData += DescriptionComponent(
                                    stringProvider.getPdfDescription()
                                )
                                materialData += ImageErrorComponent(
                                    drawableRes = materialIconProvider.getIconLight("pdf")
                                )
                                materialData += TypeStringComponent("pdf")
                                true
                            }
                            "longread" -> {
                                // The longread text is built from the whole statistic object
                                // rather than from a single field.
                                materialData += DescriptionComponent(
                                    stringProvider.getCompletedLongreadDescription(materialStat)
                                )
                                materialData += IdComponent(id = material.id)
                                materialData += ImageErrorComponent(
                                    drawableRes = materialIconProvider.getIconLight("longread")
                                )
                                materialData += TypeStringComponent("longread")
                                if (materialStatus == StatusMaterial.IN_PROGRESS) {
                                    with(materialData) { +IsMaterialInProgressComponent }
                                }
                                true
                            }
                            "document" -> {
                                materialData += DescriptionComponent(
                                    stringProvider.getDocumentDescription()
                                )
                                materialData += ImageErrorComponent(
                                    drawableRes = materialIconProvider.getIconLight("document")
                                )
                                materialData += TypeStringComponent("document")
                                true
                            }
                            "scorm" -> {
                                materialData += DescriptionComponent(
                                    stringProvider.getScormDescription()
                                )
                                materialData += ImageErrorComponent(
                                    drawableRes = materialIconProvider.getIconLight("scorm")
                                )
                                materialData += TypeStringComponent("scorm")
                                true
                            }
                            "link" -> {
                                materialData += DescriptionComponent(
                                    stringProvider.getLinkDescription()
                                )
                                materialData += ImageErrorComponent(
                                    drawableRes = materialIconProvider.getIconLight("link")
                                )
                                materialData += TypeStringComponent("link")
                                true
                            }
                            "html" -> {
                                materialData += DescriptionComponent(
                                    stringProvider.getHtmlDescription()
                                )
                                materialData += ImageErrorComponent(
                                    drawableRes = materialIconProvider.getIconLight("html")
                                )
                                materialData += TypeStringComponent("html")
                                true
                            }
                            else -> {
                                false
                            }
                        }
                        // An unhandled type gets the unsupported icon and marker. The row keeps
                        // its title and status but has no description, id or type string.
                        if (!handled) {
                            with(materialData) {
                                +ImageErrorComponent(
                                    materialIconProvider.getIconLight("unsupported")
                                )
                                +IsMaterialUnsupportedComponent
                            }
                        }
                        // A preview image is added last, and only when the full material has an
                        // image that reports some size.
                        materialFull?.image?.takeIf { it.hasAnySize() }?.let {
                            materialData += ImageComponent(it)
                        }
                    }
                )
            }
        }
        return ListComponent(materialsList)
    }

    /**
     * Returns the latest completion time, or 0 when some relevant material has no time yet. Each
     * statistic uses endTime, else viewedTime, else 0, and lands in the required or the
     * non-required list. If any required material has a statistic, only those times count. For
     * example, required [100, 250] gives 250, while [100, 0] gives 0. It returns null only when
     * there are no statistics at all.
     */
    private fun getEndTime(response: ProgramDetailsResponse): Long? {
        val endTimeList = mutableListOf<Long>()
        val requiredEndTimeList = mutableListOf<Long>()
        response.statistic.materials.forEach { statistic ->
            val endTime = statistic.endTime ?: statistic.viewedTime ?: 0L
            // Rescans every section's materials for each statistic, so the cost grows with
            // statistics times materials.
            if (isRequiredMaterial(response, statistic.id)) {
                requiredEndTimeList.add(endTime)
            } else {
                endTimeList.add(endTime)
            }
        }

        return if (requiredEndTimeList.isNotEmpty()) {
            if (requiredEndTimeList.contains(0L)) 0 else requiredEndTimeList.maxOrNull()
        } else {
            endTimeList.addAll(requiredEndTimeList)
            if (endTimeList.contains(0L)) 0 else endTimeList.maxOrNull()
        }
    }

    /**
     * Looks up the material by id across all sections. When no material matches, the null
     * isRequired is what toBoolean receives.
     */
    private fun isRequiredMaterial(
        response: ProgramDetailsResponse,
        materialId: Int
    ) = response.learningProgram.sections
        .flatMap { it.materials.orEmpty() }.firstOrNull { it.id == materialId }?.isRequired.toBoolean()

    /**
     * Returns a percentage. When any material has isRequired == 1, it counts only successful
     * statistics whose material is required and divides by the number of required materials: 4
     * required with 3 succeeded gives 75. Otherwise it divides successes by the number of
     * statistics.
     */
    private fun getProgramProgressByMaterials(
        materialStatDtoList: List<ProgramMaterialStatisticDto>,
        materialLightDtoList: List<MaterialLightDto>
    ): Float {
        var success: Float
        val requiredMaterialsCount = materialLightDtoList.filter { it.isRequired == 1 }.size

        if (requiredMaterialsCount > 0) {
            val divisor = requiredMaterialsCount.toFloat()
            success = 0f
            materialStatDtoList.forEach { stat ->
                if (statusMaterialProvider.getStatusMaterial(stat) == StatusMaterial.SUCCESS) {
                    val material = materialLightDtoList.firstOrNull { it.id == stat.id }
                    if (material != null && material.isRequired == 1) {
                        success++
                    }
                }
            }
            // The required count is above zero here, so the division is always defined.
            return success * 100f / divisor
        }

        // Fallback when nothing is required. Every statistic counts: 2 successes out of 5 gives
        // 40, and an empty list gives 0 instead of dividing by zero.
        val divisor = materialStatDtoList.size.toFloat()
        success = 0f
        materialStatDtoList.forEach { stat ->
            if (statusMaterialProvider.getStatusMaterial(stat) == StatusMaterial.SUCCESS) {
                success++
            }
        }
        return if (divisor > 0f) success * 100f / divisor else 0f
    }

    /**
     * Takes the later of startTime and endTime for each statistic, treating null as 0, and returns
     * the largest value found. For start 10 and end 30 against start 50 and no end, the result is
     * 50. An empty list gives 0.
     */
    private fun getLastActiveByMaterials(materials: List<ProgramMaterialStatisticDto>) =
        materials.maxByOrNull {
            maxOf(
                it.startTime ?: 0L,
                it.endTime ?: 0L
            )
        }?.let {
            maxOf(it.startTime ?: 0L, it.endTime ?: 0L)
        } ?: 0L

    /**
     * Flat numbering, for example 3 and "Intro" become "3. Intro".
     */
    private fun getTitleWithOrder(title: String, order: Int) =
        String.format("%d. %s", order, title)

    /**
     * Two-level numbering without a trailing dot, for example 2, 3 and "Intro" become "2.3 Intro".
     */
    private fun getTitleWithOrder(title: String, order: Int, materialOrder: Int) =
        String.format("%d.%d %s", order, materialOrder, title)

    /**
     * Rewards can be assigned only when the "achievements" module is reported as available.
     */
    fun canAssignReward() = moduleAvailabilityProvider.isModuleAvailable("achievements")
}
