/*
 * Fills a ComponentData builder with the components that describe one learning program material in
 * a list, picking them by the material's type string. The mapper supplies strings, light icons and
 * the passing or document descriptions. points is a ready-made string that goes into the pdf,
 * scorm and document descriptions. Each branch adds a description, a type string and an
 * error-image icon, plus links, points and state flags where the type has them. The html, pdf,
 * link, scorm and document branches add nothing when their payload is null or fails their
 * emptiness check, and a non-null material image is appended after any branch.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasImagesComponent
import com.elberex.core.data.HasOpenQuestionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFileUploadAllowed
import com.elberex.core.data.IsMaterialInProgressComponent
import com.elberex.core.data.IsMaterialUnsupportedComponent
import com.elberex.core.data.IsMobileIncompatComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.PdfSettingsComponent
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.ScormDataComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.takeNotEmpty
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial

/**
 * Builder of components for material list.
 */
internal class LearningProgramSectionMaterialMapperGetSectionMaterialsListMaterialDataClosure2x1(
    private val material: LearningProgramMaterial,
    private val mapper: LearningProgramSectionMaterialMapper,
    private val points: String
) : (ComponentData) -> Unit {

    /**
     * Matches the exact type string, so any type not listed here, even one that differs only in
     * case, falls to the else branch and is marked unsupported.
     */
    override fun invoke(builder: ComponentData) {
        when (material.type) {
            "html" -> {
                // The html description is a fixed string from the string provider rather than text
                // from the material, and the html payload is used only for its url.
                material.html
                    ?.takeNotEmpty()
                    ?.let {
                        builder.plusAssign(DescriptionComponent(
                            mapper.stringProvider.getHtmlDescription()
                        ))
                        // Points appear only when the material has a positive maximum: with
                        // maxPoints 10 and no statistic the component gets 0 of 10, and with
                        // maxPoints 0 nothing is added.
                        if (material.maxPoints > 0) {
                            builder.plusAssign(PointsFromMaxPointsComponent(
                                material.statistic?.points ?: 0,
                                material.maxPoints
                            ))
                        }
                        builder.plusAssign(TypeStringComponent("html"))
                        // A null url becomes an empty link rather than dropping the component.
                        builder.plusAssign(LinkComponent(it.url.orEmpty()))
                        builder.plusAssign(ImageErrorComponent(
                            mapper.materialIconProvider.getIconLight("html")
                        ))
                    }
            }
            "longread" -> {
                // Longread and video share one mapper description method, which receives the whole
                // material.
                builder.plusAssign(DescriptionComponent(
                    mapper.getVideoAndLongreadPassingDescription(material)
                ))
                builder.plusAssign(TypeStringComponent("longread"))
                builder.plusAssign(ImageErrorComponent(
                    mapper.materialIconProvider.getIconLight("longread")
                ))

                material.statistic?.let {
                    // A percent from 1 to 99 inclusive marks the longread as in progress; 0, 100
                    // or anything outside that range adds no flag, and neither does a missing
                    // statistic.
                    if (it.percent in 1..99) {
                        builder.plusAssign(IsMaterialInProgressComponent)
                    }
                }
            }
            "pdf" -> {
                // Unlike html, the pdf description is built from the pdf subtype text combined
                // with the points string.
                material.pdf
                    ?.takeNotEmpty()
                    ?.let { pdf ->
                        builder.plusAssign(DescriptionComponent(
                            mapper.getDescriptionForMaterial(
                                mapper.getDescriptionByDocumentSubType("pdf"),
                                points
                            )
                        ))

                        if (material.maxPoints > 0) {
                            builder.plusAssign(PointsFromMaxPointsComponent(
                                material.statistic?.points ?: 0,
                                material.maxPoints
                            ))
                        }

                        builder.plusAssign(TypeStringComponent("pdf"))
                        builder.plusAssign(LinkComponent(pdf.url.orEmpty()))
                        builder.plusAssign(ImageErrorComponent(
                            mapper.materialIconProvider.getIconLight("pdf")
                        ))
                        // The share setting is read from the material itself and wrapped in the
                        // same settings bean that the document branch uses.
                        builder.plusAssign(PdfSettingsComponent(
                            PdfSettingsBean(material.isAllowSharePdf())
                        ))
                    }
            }
            "link" -> {
                // A link with an empty value is dropped entirely, and a null or empty title falls
                // back to the generic link description.
                material.link
                    ?.takeIf { it.value.isNotEmpty() }
                    ?.let { link ->
                        builder.plusAssign(DescriptionComponent(link.title?.takeIf { it.isNotEmpty() } ?: mapper.stringProvider.getLinkDescription()))
                        builder.plusAssign(LinkComponent(link.value))
                        builder.plusAssign(TypeStringComponent("link"))
                        builder.plusAssign(ImageErrorComponent(
                            mapper.materialIconProvider.getIconLight("link")
                        ))
                    }
            }
            "test" -> {
                // Tests use the passing description and then add one flag for each capability,
                // each checked independently of the others.
                builder.plusAssign(DescriptionComponent(
                    mapper.getPassingDescription(material)
                ))
                builder.plusAssign(TypeStringComponent("test"))
                builder.plusAssign(ImageErrorComponent(
                    mapper.materialIconProvider.getIconLight("test")
                ))
                if (material.isFileUploadAllowed()) {
                    builder.plusAssign(IsFileUploadAllowed)
                }
                if (material.hasImageQuestion) {
                    builder.plusAssign(HasImagesComponent)
                }
                if (material.hasOpenQuestions()) {
                    builder.plusAssign(HasOpenQuestionComponent)
                }
                // isChecked is compared with true, so a missing statistic or a null flag counts as
                // unchecked.
                if (material.statistic?.isChecked == true) {
                    builder.plusAssign(IsCheckedComponent)
                }
                // Only the exact status string in_progress sets the flag; for tests the percent is
                // not consulted.
                if (material.statistic?.status == "in_progress") {
                    builder.plusAssign(IsMaterialInProgressComponent)
                }
            }
            "video" -> {
                val video = material.video
                ApiFile.isEmpty(video["sd"]) && ApiFile.isEmpty(video["hd"])
                val description = mapper.getVideoAndLongreadPassingDescription(material)
                builder.plusAssign(DescriptionComponent(description))
                builder.plusAssign(TypeStringComponent("video"))
                builder.plusAssign(ImageErrorComponent(
                    mapper.materialIconProvider.getIconLight("video")
                ))
                material.statistic?.let {
                    // Video uses a narrower range than longread: a percent from 1 to 95 is in
                    // progress, so 96 to 100 adds no flag.
                    if (it.percent in 1..95) {
                        builder.plusAssign(IsMaterialInProgressComponent)
                    }
                }
            }
            "scorm" -> {
                val scorm = material.scorm
                scorm?.takeNotEmpty()?.let { scormEntity ->
                    val description = mapper.getDescriptionForMaterial(
                        mapper.getDescriptionByDocumentSubType("scorm"),
                        points
                    )
                    builder.plusAssign(DescriptionComponent(description))
                    builder.plusAssign(TypeStringComponent("scorm"))
                    builder.plusAssign(LinkComponent(scormEntity.url.orEmpty()))
                    // Uses the last attempt when it is non-null and non-empty and otherwise the
                    // statistic data; if both are null, an empty string is stored.
                    val scormData = material.statistic?.lastScormAttempt
                        ?.takeIf { it.isNotEmpty() }
                        ?: material.statistic?.data
                    builder.plusAssign(ScormDataComponent(scormData.orEmpty()))
                    builder.plusAssign(ImageErrorComponent(
                        mapper.materialIconProvider.getIconLight("scorm")
                    ))
                    // The comparison with true means only an explicit true adds the flag, while
                    // false or null adds nothing.
                    if (material.mobileIncompatability == true) {
                        builder.plusAssign(IsMobileIncompatComponent)
                    }
                }
            }
            "document" -> {
                // The mapper derives the subtype from the file url, and that subtype then sets the
                // description, the type string and the icon, so a single url decides all three.
                material.file
                    ?.takeNotEmpty()
                    ?.let { file ->
                        val documentSubType = mapper.getDocumentSubType(file.url.orEmpty())

                        // Fall back to the material name when the file has no name.
                        file.name = file.name.takeNotEmpty() ?: material.name

                        builder.plusAssign(DescriptionComponent(
                            mapper.getDescriptionForMaterial(
                                mapper.getDescriptionByDocumentSubType(documentSubType),
                                points
                            )
                        ))

                        if (material.maxPoints > 0) {
                            builder.plusAssign(PointsFromMaxPointsComponent(
                                material.statistic?.points ?: 0,
                                material.maxPoints
                            ))
                        }

                        builder.plusAssign(TypeStringComponent(documentSubType))
                        builder.plusAssign(LinkComponent(file.url.orEmpty()))
                        // This receives the same file object whose name was just filled in, so the
                        // component carries the fallback name.
                        builder.plusAssign(ApiFileComponent(file))
                        builder.plusAssign(ImageErrorComponent(
                            mapper.materialIconProvider.getIconLight(documentSubType)
                        ))
                        builder.plusAssign(PdfSettingsComponent(
                            PdfSettingsBean(material.isAllowSharePdf())
                        ))
                    }
            }
            else -> {
                // Unknown types keep their raw type string and request an icon under that same
                // name before being flagged unsupported.
                builder.plusAssign(TypeStringComponent(material.type))
                builder.plusAssign(DescriptionComponent(
                    mapper.getPassingDescription(material)
                ))
                builder.plusAssign(ImageErrorComponent(
                    mapper.materialIconProvider.getIconLight(material.type)
                ))
                builder.plusAssign(IsMaterialUnsupportedComponent)
            }
        }

        // Runs after every branch, so a material whose branch added nothing still gets its image
        // component when an image is set.
        material.image?.let {
            builder.plusAssign(ImageComponent(it))
        }
    }
}
