/*
 * Is itself the list of type strings because it extends ArrayList<String>, and types returns that
 * same instance rather than a copy.
 */
package com.elberex.core.services.search.data

import java.util.ArrayList

class SearchTypesDto : ArrayList<String>() {

    companion object {

        public const val TypeLearningItems = "learning_materials"
        public const val TypeInfo = "infos"
        public const val TypeAll = "all"
    }

    val types = this
}
