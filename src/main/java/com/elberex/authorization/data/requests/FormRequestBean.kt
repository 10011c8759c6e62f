package com.elberex.authorization.data.requests

import com.elberex.authorization.data.FormDto
import com.elberex.core.data.api.BaseElberexBean

/**
 * Adds no members; it only fixes the generic arguments of BaseElberexBean for form responses.
 */
internal class FormRequestBean(): BaseElberexBean<FormDto, Any>()
