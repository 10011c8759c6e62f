/*
 * License payload built on the base bean with untyped parameters, holding the license text as a
 * nullable string.
 */
package com.elberex.authorization.data

import com.elberex.core.data.api.BaseElberexBean

class LicenseBean : BaseElberexBean<Any?, Any?>() {
    var license: String? = null
}
