/*
 * Flattens per-module certificate responses into one list of Certificate objects, each tagged with
 * its module id and name, and then groups such a list by module into a map sorted by category. A
 * category's title and order come from the module's configuration and description. toMap can take
 * responseToList's output directly. The four providers are fetched lazily from the application
 * assembly on first use.
 */
package com.elberex.core.screens.certificates

import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.data.CertificateCategory
import com.elberex.core.data.certificates.ModuleCertificatesDto
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.utils.CoreStringProvider

class CertificatesConverter {

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
    private val filterByContentTypeProvider: FilterByContentTypeProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(FilterByContentTypeProvider::class.java)
    }
    private val stringProvider: CoreStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreStringProvider::class.java)
    }
    private val moduleDescriptionProvider: ModuleDescriptionProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    }

    fun responseToList(
        response: List<ModuleCertificatesDto>
    ): List<Certificate> {
        val certificates = mutableListOf<Certificate>()
        // Output order follows the response, then each module's items; a module whose items are
        // null adds nothing.
        response.forEach { moduleCertificates ->
            val list = moduleCertificates.items?.map { certificateMaterial ->
                Certificate(certificateMaterial, moduleCertificates.moduleId, moduleCertificates.moduleName)
            } ?: emptyList()
            certificates.addAll(list)
        }

        return certificates
    }

    fun toMap(certificates: List<Certificate>): Map<CertificateCategory, List<Certificate>> {
        // Grouping by moduleId keeps modules in first-seen order, since mutableMapOf is
        // insertion-ordered; a null moduleId is still accepted as a key here.
        val mutableMap = mutableMapOf<Int?, MutableList<Certificate>>()
        certificates.forEach { certificate ->
            val value = mutableMap[certificate.moduleId] ?: mutableListOf()
            value.add(certificate)

            mutableMap[certificate.moduleId] = value
        }
        return mutableMap.map { mapEntry ->
            val moduleId = mapEntry.key!!
            val configurationBean = configurationManager.getModuleConfiguration(moduleId)
            val key = if (configurationBean != null)
                CertificateCategory(
                    moduleId = configurationBean.id,
                    categoryName = getGroupTitleByType(configurationBean.type, configurationBean),
                    order = configurationBean.order ?: 0)
            else {
                // An unconfigured module gets an empty title and order 0.
                CertificateCategory(moduleId, "", 0)
            }

            key to mapEntry.value
        }.toMap().toSortedMap()
    }

    private fun getGroupTitleByType(
        type: String?,
        configurationBean: ConfigurationModule,
    ): String? {
        // the evaluations module is titled as tests
        return if (type == "evaluations") {
            stringProvider.testsFilterTitle
        } else {
            // Null when the module has no description, so the category title is null.
            moduleDescriptionProvider.getModuleDescription(configurationBean.id)
                ?.title
        }
    }
}
