/*
 * Holds no fields, only type strings with the same values as the SearchTypesDto constants.
 */
package com.elberex.core.services.search.data

class GlobalSearchPostDto {

    companion object {

        public const val LearningMaterials = "learning_materials"
        public const val Infos = "infos"
        public const val All = "all"
    }
}
