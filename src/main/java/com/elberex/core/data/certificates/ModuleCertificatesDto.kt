/*
 * Groups certificate materials under one module's id and name, tagged with an entity type; the
 * companion holds four entity type string constants.
 */
package com.elberex.core.data.certificates

class ModuleCertificatesDto(
    val entityType: String?,
    val moduleId: Int?,
    val moduleName: String?,
    val items: List<CertificateMaterialDto>?
) {

    companion object {

        const val EntityTypeProgram = "learning_program"

        const val EntityTypeItem = "learning_items"

        const val EntityTypeTrack = "learning_track"

        const val EntityTypeTest = "tests"

    }

}
