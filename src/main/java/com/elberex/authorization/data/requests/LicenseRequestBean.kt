/*
 * Adds no members; it only fixes the type arguments of BaseElberexBean to LicenseBean and Any.
 */
package com.elberex.authorization.data.requests

import com.elberex.authorization.data.LicenseBean
import com.elberex.core.data.api.BaseElberexBean

class LicenseRequestBean: BaseElberexBean<LicenseBean, Any>()
