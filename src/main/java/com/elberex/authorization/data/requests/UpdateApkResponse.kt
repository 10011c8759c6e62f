/*
 * Adds no members; it only fixes the type arguments of BaseElberexBean to UpdateApkBean and Any.
 */
package com.elberex.authorization.data.requests

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.beans.UpdateApkBean

class UpdateApkResponse: BaseElberexBean<UpdateApkBean, Any>()
