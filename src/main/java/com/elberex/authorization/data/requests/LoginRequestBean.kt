/*
 * Adds no members; it only fixes the type arguments of BaseElberexBean to LoginBean and Any.
 */
package com.elberex.authorization.data.requests

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.LoginBean

class LoginRequestBean: BaseElberexBean<LoginBean, Any>()
