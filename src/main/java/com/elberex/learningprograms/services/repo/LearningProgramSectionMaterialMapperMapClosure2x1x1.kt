/*
 * Builds one certificate entry that stands for a whole list of certificates, using the mapper's
 * string and icon providers.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.CertificateItem
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent

/**
 * Builder of components for certificate item.
 */
internal class LearningProgramSectionMaterialMapperMapClosure2x1x1(
    private val list: List<CertificateItem>,
    private val mapper: LearningProgramSectionMaterialMapper,
) : (ComponentData) -> Unit {

    override fun invoke(builder: ComponentData) {
        // The id comes from the first certificate, so the list must be non-empty, because first()
        // throws on an empty list.
        builder.plusAssign(IdComponent(list.first().id))
        builder.plusAssign(TitleComponent(mapper.stringProvider.getCertificateTitle()))
        // The description text is requested for the number of certificates, so three certificates
        // pass 3.
        builder.plusAssign(DescriptionComponent(mapper.stringProvider.getCertificateDescription(list.size)))
        // The status is always success and the entry is always clickable, whatever the
        // certificates contain.
        builder.plusAssign(StatusComponent(StatusMaterial.SUCCESS))
        builder.plusAssign(
            ImageErrorComponent(
                mapper.materialIconProvider.getIconLight("certificate"),
            ),
        )
        builder.plusAssign(
            TypeStringComponent(
                "certificate",
            ),
        )
        builder.plusAssign(ClickableComponent())
    }
}
