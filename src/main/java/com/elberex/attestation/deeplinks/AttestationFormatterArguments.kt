package com.elberex.attestation.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

/**
 * A link into the evaluations module: the tab of [category] and, when [id] is set, the details
 * screen of that test, survey or competency test. [isToast] marks a link opened from another
 * module, so the item opens as a single screen above the caller.
 */
class AttestationFormatterArguments(
    moduleId: Int,
    val category: AttestationCategory = AttestationCategory.TESTS,
    val id: Int? = null,
    val isToast: Boolean = false
) : RouterFormatterArguments(moduleId)
