package com.elberex.core.data

/**
 * A group of certificates: those of one module, titled by the module and sorted by its order in
 * the configuration (then by module id, so two modules never fall into one group).
 */
class CertificateCategory(
    val moduleId: Int,
    val categoryName: String?,
    val order: Int = 0,
) : Comparable<CertificateCategory> {

    val title: String
        get() = categoryName.orEmpty()

    override fun compareTo(other: CertificateCategory): Int =
        compareValuesBy(this, other, { it.order }, { it.moduleId })

    override fun equals(other: Any?): Boolean = other is CertificateCategory && other.moduleId == moduleId

    override fun hashCode(): Int = moduleId
}
