/*
 * Holds the path segments and query keys that ResultsParser matches, and the Tab and Filter values
 * it produces.
 */
package com.elberex.results.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {

    enum class Tab {
        LEARNING,
        CERTIFICATES,
        KPI
    }

    /**
     * Constant names are compared verbatim with the filter query value, so renaming one changes
     * which links match.
     */
    enum class Filter {
        None,
        Test,
        Survey,
        Events,
        LearningItems
    }

    const val SEGMENT_LEARNING = "learning"
    const val SEGMENT_CERTIFICATES = "certificates"
    const val SEGMENT_KPI = "kpi"

    const val QUERY_FILTER = "filter"
    const val QUERY_FILTER_MODULE_ID = "filter_module_id"
}
