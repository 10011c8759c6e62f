/*
 * Builds a long-read material model from the locally stored material with the given id, and throws
 * MaterialDoesNotExistsException when none is found. Pages are sorted by their order field and
 * renumbered from zero. Each page is matched by uuid to its stored statistic to get progress, and
 * is given the title of the following page. Skipping is allowed if either the user or the material
 * permits it.
 */
package com.elberex.learningprograms.usecase

import com.elberex.common_api.data.model.FileModel
import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.services.MaterialDoesNotExistsException
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.model.LongReadMaterialModel
import com.elberex.learningprograms.data.model.LongReadPageModel
import com.elberex.user_api.data.UserRepository

class GetLongReadMaterialUseCase(
    private val db: LearningProgramsCompoundProvider,
    private val userRepository: UserRepository
) : UseCase<GetLongReadMaterialUseCase.Arguments, GetLongReadMaterialUseCase.Result>() {
    class Arguments(val materialId: Int)
    class Result(val material: LongReadMaterialModel)

    override suspend fun execute(args: Arguments): Result {
        val user = userRepository.getUser()
        val apiMaterial = db.getMaterialByIds(args.materialId).firstOrNull()
            ?: throw MaterialDoesNotExistsException(args.materialId)
        /**
         * Pages with no statistic entry get 0 progress, and with duplicate uuids associateBy keeps
         * the last entry.
         */
        val statistic = apiMaterial.statistic?.longreadPages?.associateBy { it.uuid } ?: emptyMap()
        val pages = apiMaterial.longreadPages?.sortedBy { it.order } ?: emptyList()
        val material = LongReadMaterialModel(
            apiMaterial.id,
            apiMaterial.name,
            user.allowSkipMaterials || apiMaterial.allowSkipPages,
            longReadPages = pages.mapIndexed { order, apiPage ->
                val nextPageTitle = if (order != pages.lastIndex) pages[order + 1].title else null
                // The percent is scaled to a fraction below, so 75 becomes 0.75.
                val progress = statistic[apiPage.uuid]?.percent?:0
                // A missing file becomes an empty url with size 0, any format other than
                // "markdown" is treated as Html, and images without an origin are dropped.
                LongReadPageModel(
                    apiPage.longreadId,
                    apiPage.uuid,
                    order,
                    apiPage.title,
                    FileModel(apiPage.file?.url ?: "", apiPage.file?.size ?: 0L),
                    progress / 100f,
                    nextPageTitle,
                    if (apiPage.format == "markdown") LongReadPageModel.Type.Markdown else LongReadPageModel.Type.Html,
                    apiPage.images.mapNotNull { it.origin?.let { FileModel(it.url ?: "", it.size) } }
                )
            }
        )
        return Result(material)
    }

}
