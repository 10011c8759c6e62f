/*
 * Visible only inside its module; it only fixes the type arguments of BaseElberexBean to
 * VerifyBean and Any.
 */
package com.elberex.authorization.data.requests

import com.elberex.authorization.data.VerifyBean
import com.elberex.core.data.api.BaseElberexBean

internal class VerifyRequestBean: BaseElberexBean<VerifyBean, Any>()
